/*
 * Receives the byte count of each chunk written during a download.
 */
package me.dranoro.babywoniu.download;

public interface ProgressCallback {
    void progress(int length);
}
