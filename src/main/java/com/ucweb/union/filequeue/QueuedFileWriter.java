/*
 * Appends queued text lines to files named by prefix under directory, driven by a state machine
 * run in onEventMainThread from StateEvents on the event bus. Disk work runs on the shared
 * TaskExecutor, and each task posts a StateEvent carrying the next state when it finishes. States
 * 1–3 reset the writer, let the subclass choose an existing file to resume via selectFile, and
 * open it. States 4–7 write pendingLines, rotating when shouldRotate agrees. States 8–10 close the
 * file. A finished file is moved into doneDir and submitted to FileReporter, and FileEvents -100,
 * -101 and -102 are dispatched after an open, a reset and a drained write cycle.
 */
package com.ucweb.union.filequeue;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.report.FileReporter;
import com.ucweb.union.base.thread.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import okio.BufferedSink;
import okio.Okio;

public abstract class QueuedFileWriter extends EventBusHolder {

    public final String prefix, doneDir;
    /**
     * Each string is written unchanged by writeUtf8, so any line separator must already be part of
     * it.
     */
    public final ConcurrentLinkedQueue<String> pendingLines = new ConcurrentLinkedQueue<>();
    /**
     * busy marks a write or close cycle in progress; closing makes state 7 go on to close once the
     * queue is empty.
     */
    public volatile boolean opening, writing, busy, closing;
    private static TaskExecutor executor;
    private final String directory;
    /**
     * pendingFile carries the scan task's choice from the worker thread into state 3; currentFile
     * and sink are the open file, or null.
     */
    private File pendingFile, currentFile;
    private BufferedSink sink;
    private int state;

    static {
        executor = TaskExecutor.DEFAULT;
    }

    /**
     * Registering lets onEventMainThread receive StateEvents; nothing here posts one, so work
     * starts only when a StateEvent for this writer arrives.
     */
    public QueuedFileWriter(String prefix, String dir, String doneDir) {
        this.prefix = prefix;
        directory = dir;
        this.doneDir = doneDir;
        getEventBus().register(this);
    }

    /**
     * Reached only after closeCurrent has moved currentFile into doneDir, so the report names the
     * moved file.
     */
    private void resetFile() {
        new FileReporter().submit(-1000, new File(doneDir, currentFile.getName()));
        currentFile = null;
        sink = null;
        dispatch(new FileEvent(this, -101));
    }

    /**
     * Opens in append mode so a resumed file keeps its contents; returns null for a null file or
     * one that cannot be opened.
     */
    private static BufferedSink openWriter(File file) {
        if (file == null) {
            return null;
        }
        BufferedSink output = null;
        try {
            output = Okio.buffer(Okio.sink(new FileOutputStream(file, true)));
        } catch (FileNotFoundException e) {
        }
        return output;
    }

    /**
     * files comes straight from listFiles and may be null; returning null leaves no file open, so
     * state 4 creates a new one.
     */
    public abstract File selectFile(File[] files);

    public final void moveToDone(File file) {
        SdkEnv.checkWorkerThread();
        file.renameTo(new File(doneDir, file.getName()));
    }

    public abstract boolean shouldRotate(long size);

    /**
     * Fields are not cleared here; resetFile does that on the main thread.
     */
    public final void closeCurrent() {
        SdkEnv.checkWorkerThread();
        if (sink != null) {
            AdRequest.closeQuietly(sink);
        }
        if (currentFile != null) {
            moveToDone(currentFile);
        }
    }

    // Steps through the open/write/rotate/close states until a background task is started
    // (result 1) or no further state is pending.
    public void onEventMainThread(StateEvent event) {
        // For example, posting state 4 with lines queued and a sink open goes to 5, which starts
        // writeTask and ends the loop. writeTask then posts 7, which clears busy and returns to 4
        // if more lines arrived.
        if (event.isFor(this)) {
            this.state = event.state;
            int result = event.param;
            do {
                int current = this.state;
                // Clearing state first means the loop ends after any case that sets no next state.
                this.state = 0;
                switch (current) {
                    case 1:
                        this.opening = true;
                        this.writing = false;
                        this.sink = null;
                        this.currentFile = null;
                        this.pendingFile = null;
                        this.state = 2;
                        result = 0;
                        break;
                    case 2:
                        executor.execute(this.scanTask);
                        result = 1;
                        break;
                    case 3:
                        this.opening = false;
                        this.writing = true;
                        this.currentFile = this.pendingFile;
                        this.sink = openWriter(this.pendingFile);
                        dispatch(new FileEvent(this, -100));
                        break;
                    case 4:
                        // A state 4 posted while a cycle runs starts none: the running cycle
                        // takes the queued lines in state 7 or 10.
                        if (this.busy) {
                            break;
                        }
                        this.busy = true;
                        if (this.sink == null) {
                            // The name starts with prefix followed by "-", so PrefixFilter picks
                            // it up on later scans.
                            this.currentFile = new File(this.directory, this.prefix + "-" + SdkEnv.getSessionId() + "-" + System.currentTimeMillis());
                            this.sink = openWriter(this.currentFile);
                        }
                        boolean ready = this.sink != null && !this.pendingLines.isEmpty();
                        this.state = ready ? 5 : 7;
                        // Result -1 makes state 7 clear pendingLines, so queued lines are dropped
                        // when no file could be opened.
                        result = ready ? 0 : -1;
                        break;
                    case 5:
                        executor.execute(this.writeTask);
                        result = 1;
                        break;
                    case 6:
                        resetFile();
                        this.state = 7;
                        // Result 2 keeps the queue and skips the -102 event in state 7.
                        result = 2;
                        break;
                    case 7:
                        this.busy = false;
                        // Result 2 keeps the queue and skips the -102 event in state 7.
                        if (result != 0 && result != 2) {
                            this.pendingLines.clear();
                        } else if (!this.pendingLines.isEmpty()) {
                            this.state = 4;
                        } else if (this.closing) {
                            this.state = 8;
                            result = 0;
                        } else if (result == 0) {
                            dispatch(new FileEvent(this, -102));
                        }
                        break;
                    case 8:
                        this.busy = true;
                        this.closing = true;
                        // With no open file, state 10 is reached with -1, so resetFile is skipped.
                        boolean hasFile = this.currentFile != null;
                        this.state = hasFile ? 9 : 10;
                        result = hasFile ? 0 : -1;
                        break;
                    case 9:
                        executor.execute(this.closeTask);
                        result = 1;
                        break;
                    case 10:
                        this.busy = false;
                        this.closing = false;
                        if (result == 0) {
                            resetFile();
                        }
                        // Lines queued during the close start a new write cycle, which opens a
                        // fresh file.
                        if (!this.pendingLines.isEmpty()) {
                            this.state = 4;
                        }
                        break;
                    default:
                        break;
                }
            } while (result != 1 && this.state != 0);
        }
    }

    private final Runnable scanTask = new Runnable() {
        @Override
        public final void run() {
            AdRequest.ensureDir(directory);
            AdRequest.ensureDir(doneDir);
            FilenameFilter filter = new PrefixFilter(prefix);
            File[] files = new File(directory).listFiles(filter);
            pendingFile = selectFile(files);
            getEventBus().post(new StateEvent(QueuedFileWriter.this, 3, 0));
        }
    };

    private final Runnable writeTask = new Runnable() {
        @Override
        public final void run() {
            // An IOException drops that line and writing continues with the next one.
            while (!pendingLines.isEmpty()) {
                try {
                    sink.writeUtf8(pendingLines.poll());
                } catch (IOException e) {
                }
            }
            try {
                sink.flush();
            } catch (IOException e) {
            }
            // The size passed to shouldRotate is the file length plus bytes still buffered in the
            // sink.
            boolean rotate = shouldRotate(currentFile.length() + sink.buffer().size());
            // A rotated file is closed into doneDir here, before state 6 starts a new one.
            if (rotate) {
                closeCurrent();
            }
            getEventBus().post(new StateEvent(QueuedFileWriter.this, rotate ? 6 : 7, 0));
        }
    };

    private final Runnable closeTask = new Runnable() {
        @Override
        public final void run() {
            closeCurrent();
            getEventBus().post(new StateEvent(QueuedFileWriter.this, 10, 0));
        }
    };

    public static final class PrefixFilter implements FilenameFilter {
        private final String prefix;

        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public final boolean accept(File file, String fileName) {
            // Only the start of the name is checked, so any file whose name begins with prefix
            // matches.
            return fileName.startsWith(this.prefix);
        }
    }

}
