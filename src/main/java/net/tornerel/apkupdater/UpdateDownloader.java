/*
 * Downloads a file over HTTP GET on a background thread, saves it under the external storage root,
 * and reports to an OnUpdateDownloading listener. The AsyncTask lifecycle drives the flow:
 * onPreExecute signals the start, doInBackground streams the response to disk and publishes byte
 * counts, onProgressUpdate passes them on, and onPostExecute picks the success or failure callback
 * from the returned Boolean. The URL, file name and listener must be set, through a constructor or
 * the setters, before execute() is called.
 */
package net.tornerel.apkupdater;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpdateDownloader extends AsyncTask<Void, Integer, Boolean> {
	/**
	 * Every callback runs on the UI thread, because each is invoked only from onPreExecute,
	 * onProgressUpdate or onPostExecute.
	 */
	public interface OnUpdateDownloading {
		void finishedDownloading();
		void failedDownloading();
		void progressDetails(int current, int max);
		void startedDownloading();
	}
	
	private OnUpdateDownloading onUpdateDownloading;
	
	private String update_url = "";
	private String filename = "";

	public UpdateDownloader() {
		super();
	}
	
	public UpdateDownloader(String url, String filename) {
		super();
		setUpdate_url(url);
		setFilename(filename);
	}
	
	public UpdateDownloader(String url, String filename, OnUpdateDownloading onUpdateDownloading) {
		super();
		setUpdate_url(url);
		setFilename(filename);
		setOnUpdateDownloading(onUpdateDownloading);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The listener is called without a check, so the no-argument and two-argument constructors
		// need setOnUpdateDownloading before execute().
		onUpdateDownloading.startedDownloading();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// The order matches publishProgress: index 0 is bytes received so far, index 1 is the
		// reported content length.
		onUpdateDownloading.progressDetails(values[0], values[1]);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
	        URL url = new URL(getUpdate_url());
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setRequestMethod("GET");
	        urlConnection.setDoOutput(false);
	        urlConnection.setConnectTimeout(15000);
	        
	        urlConnection.connect();
	        
	        // The file lands directly in the external storage root, which is the same place
	        // UpdateTools.installDownloadedApk looks for it.
	        File sdcard = Environment.getExternalStorageDirectory();
	        File file = new File(sdcard, getFilename());
	        FileOutputStream fileOutput = new FileOutputStream(file);
	        InputStream inputStream = urlConnection.getInputStream();
	        
	        // getContentLength returns -1 when the server sends no length, and that -1 is passed
	        // on as max.
	        int max = urlConnection.getContentLength();
	        int totalSize = 0;
	        byte[] buffer = new byte[1024];
	        int bufferLength = 0;
	        // read returns -1 at end of stream, which ends the loop. For a 2500-byte body read in
	        // full 1024-byte chunks, progress goes 1024, 2048, 2500, one update per chunk.
	        while ((bufferLength = inputStream.read(buffer)) > 0){
	        	totalSize += bufferLength;
	        	publishProgress(new Integer[]{totalSize, max});
	            fileOutput.write(buffer, 0, bufferLength);
	        }
	        fileOutput.close();
	        inputStream.close();
	        urlConnection.disconnect();
	    } catch (SocketTimeoutException e) {
	    	return false;
	    } catch (MalformedURLException e) {
	    	return false;
	    } catch (IOException e) {
	    	return false;
	    }
	        
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result)
			onUpdateDownloading.finishedDownloading();
		else
			onUpdateDownloading.failedDownloading();
	}

	/**
     * @return the onUpdateDownloading
     */
    public OnUpdateDownloading getOnUpdateDownloading() {
		return onUpdateDownloading;
	}

	/**
     * @param onUpdateDownloading the onUpdateDownloading to set
	 */
	public void setOnUpdateDownloading(OnUpdateDownloading onUpdateDownloading) {
		this.onUpdateDownloading = onUpdateDownloading;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
