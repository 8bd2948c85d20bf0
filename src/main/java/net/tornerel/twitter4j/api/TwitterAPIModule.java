package net.tornerel.twitter4j.api;

/**
 * Placeholder type of the Twitter module kept in Constants.twitterAPI; it has no members.
 */
public class TwitterAPIModule {
}
