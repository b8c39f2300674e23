/*
 * A file queue for one log key, given union_log and union_log_done under the internal path as its
 * two directories. Subclasses fix the file prefix, priority and size limit; the base decides which
 * leftover file to reuse and when to rotate, and names the request type and url used to upload.
 */
package com.ucweb.union.ads.common.log.store;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.log.model.LogRequest;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.filequeue.QueuedFileWriter;

import java.io.File;

/**
 * The log file queue of one key, with its upload priority and size limit.
 */
public abstract class LogTarget extends QueuedFileWriter {
    public int priority;
    private final long maxSize;

    protected LogTarget(String prefix, int priority, long maxSize) {
        super(prefix, AdRequest.dirPath(AdRequest.getInternalPath(), "union_log"),
                AdRequest.dirPath(AdRequest.getInternalPath(), "union_log_done"));
        this.priority = priority;
        this.maxSize = maxSize;
    }

    /**
     * The upload url, a setting.
     */
    public String getUploadUrl() {
        return ServiceLocator.get(RemoteConfig.class).getString("log_url", "http://log.ads.example/upload");
    }

    public Class<? extends LogRequest> getType() {
        return LogRequest.class;
    }

    /**
     * Goes on with the newest file left open by an earlier run.
     */
    @Override
    public File selectFile(File[] files) {
        // The file with the latest lastModified wins; on a tie the earlier one in the array stays,
        // and a null or empty array gives null.
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    @Override
    public boolean shouldRotate(long size) {
        // Strictly greater: with the 64 KiB limit a file of 65536 bytes is kept and one of 65537
        // bytes rotates.
        return size > maxSize;
    }

    /**
     * EVCoreBusinessMediation: sent at every flush.
     */
    public static class Business extends LogTarget {
        protected Business() {
            super("biz", 1024, 64 * 1024);
        }
    }

    /**
     * EVCoreProductMediation: sent at most once an hour.
     */
    public static class Product extends LogTarget {
        protected Product() {
            super("prd", 4096, 64 * 1024);
        }
    }
}
