/*
 * Concrete form of AbstractMessagePieceBase that makes its three protected constructors public and
 * adds nothing else.
 */
package com.velrator.apltool.common.util.qeconfigurator.ui;

import java.util.List;

public class MessagePieceProcess extends AbstractMessagePieceBase {
    public MessagePieceProcess(String message) {
        super(message);
    }


    /**
     * Single-link form: one offset, length and path.
     */
    public MessagePieceProcess(String message, int linkoffset, int linkLength, String path) {
        super(message, linkoffset, linkLength, path);
    }


    public MessagePieceProcess(String message, List<Integer> offsets, List<Integer> lengths, List<String> path) {
        super(message, offsets, lengths, path);
    }

}
