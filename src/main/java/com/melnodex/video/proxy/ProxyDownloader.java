/*
 * Downloads a URL into a local file on its own thread, resuming from the file's current length
 * with an HTTP Range request and appending to the file. The constructor reads the existing file
 * size into downloaded, startDownload starts the thread, run makes one transfer pass, and
 * stopDownload sets a flag the copy loop checks before each read. Other threads poll progress
 * through the getters.
 */
package com.melnodex.video.proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProxyDownloader extends Thread {
	private String url;
	private String filePath;
	private volatile long downloaded;
	private int total;
	
	private volatile boolean stopped;
	private volatile boolean running;
	private boolean started;
	private boolean failed;

	
	public ProxyDownloader(String url, String filePath, int total) {
		this.url = url;
		this.filePath = filePath;
		File file = new File(this.filePath);
		if (file.exists()) {
			downloaded = file.length();
		} else {
			downloaded = 0;
		}
		this.total = total;
		stopped = false;
		running = false;
		started = false;
		failed = false;
	}
	
	private void downloadLoop(){
        if (isFullyDownloaded()) {
            return;
        }
        if (stopped) {
            return;
        }
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(this.url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setInstanceFollowRedirects(true);
			if (downloaded > 0) { // a resumed download asks only for the bytes not yet in the file
				connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
			}
			is = connection.getInputStream();
			if (downloaded == 0) { // 如果未下载，以新方式创建
				fos = new FileOutputStream(this.filePath);
			} else { // 否则在已下载基础上追加
				fos = new FileOutputStream(this.filePath, true);
			}
			byte[] buffer = new byte[1024];
			int len = 0;
			if (stopped) {
				return;
			}
			// The loop ends on the stop flag, on reaching total, or at end of stream; it checks
			// total only before each read of up to 1024 bytes, so downloaded can end up to 1023
			// bytes past total.
			while (!stopped && (downloaded < total)
					&& ((len = is.read(buffer)) != -1)) {
				fos.write(buffer, 0, len);
				downloaded += len;
			}
        } catch (Exception e) {
            // set only when the download failed with an exception
            failed = true;
        } finally {
            if (fos != null) {
                try {
                	fos.close();
                } catch (IOException e) {
                }
            }
            try {
            	if(is != null){
            		is.close();
            	}
            } catch (IOException e) {
            }
            running = false;
            File file = new File(filePath);
            // A file that received no bytes is removed, so a later downloader for the same path
            // starts again from zero.
            if(file.exists() && file.length() == 0){
            	file.delete(); // 下载不成功，删除
            }
        }
	}

	
	public long getDownloaded() {
		return downloaded;
	}

	public boolean isFullyDownloaded() {
		// A byte count of zero never counts as complete, even when total is 0 or less; with total
		// 5000, a count of 5000 or more counts as complete.
		return (downloaded != 0) && (downloaded >= total);
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isFailed() {
		return failed;
	}

	public void startDownload() {
		// The started flag stops a second call from calling Thread.start again, which would throw
		// IllegalThreadStateException.
		if (!started) { 
			start();
			started = true;
		}
	}

	public void stopDownload() {
		stopped = true;
	}

	@Override
	public void run() {
		running = true;
        downloadLoop();
	}
}
