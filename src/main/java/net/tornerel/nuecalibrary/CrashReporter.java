/*
 * Subclass of the Android Application class that adds no fields or overrides.
 */
package net.tornerel.nuecalibrary;

import android.app.Application;

public class CrashReporter extends Application {
}
