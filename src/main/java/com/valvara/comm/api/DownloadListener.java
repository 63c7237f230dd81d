package com.valvara.comm.api;

/**
 * What a Download reports, on its own thread. errorCode: 200 done, 404 not found, 400 any other failure.
 */
public interface DownloadListener {

	int fileSize(int size);

	int downloadPercent(int progress);

	int errorCode(int code);
}
