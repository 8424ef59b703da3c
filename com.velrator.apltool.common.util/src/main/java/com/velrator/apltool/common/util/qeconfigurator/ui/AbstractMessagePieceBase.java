/*
 * Holds a console message and parallel lists of link offsets, lengths and file paths; index i of
 * each list describes one link, its offset counted from the message start. Getters return
 * read-only views.
 */
package com.velrator.apltool.common.util.qeconfigurator.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbstractMessagePieceBase {
    private String message;
    private List<Integer> offsets = new ArrayList<>();
    private List<Integer> lengths = new ArrayList<>();
    private List<String> paths = new ArrayList<>();

    protected AbstractMessagePieceBase(String message) {
        this.message = message;
    }

    protected AbstractMessagePieceBase(String message, int linkOffset, int linkLength, String path) {
        this(message);
        this.offsets.add(linkOffset);
        this.lengths.add(linkLength);
        this.paths.add(path);
    }

    /**
     * Elements are copied in; offsets and lengths need at least as many entries as paths, since
     * ConsoleUtility reads them by path index.
     */
    protected AbstractMessagePieceBase(String message, List<Integer> offsets, List<Integer> lengths, List<String> paths) {
        this(message);
        this.offsets.addAll(offsets);
        this.lengths.addAll(lengths);
        this.paths.addAll(paths);
    }

    public String getMessage() {
        return message;
    }

    public List<Integer> getOffsets() {
        return Collections.unmodifiableList(offsets);
    }

    public List<Integer> getLenghts() {
        return Collections.unmodifiableList(lengths);
    }

    public List<String> getPaths() {
        return Collections.unmodifiableList(paths);
    }
}
