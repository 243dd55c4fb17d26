/*
 * Builds indented multi-line text as a tree: each buffer holds, in order, its own lines and nested
 * child buffers. append adds a line at the buffer's level, and indent adds a child one or more
 * levels deeper at the current position. toString flattens the tree depth-first, puts four spaces
 * per level before each line and ends every line with CRLF. A child takes its parent's layout mode
 * when it is created.
 */
package com.briravik.android.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 按缩进层级拼接多行文本，字符串拼接有助于代码的可读性
 */
public final class RenderBuffer {

    private List<Object> blocks;

    private Integer whitespaces = 0;

    private LayoutMode layoutMode = LayoutMode.DEFAULT;

    public RenderBuffer() {
        this(0);
    }

    public RenderBuffer(int whitespaces) {
        this.blocks = new ArrayList<Object>();
        this.whitespaces = whitespaces;
    }

    /**
     * Null params are replaced with "" in the passed array, so "%s" prints nothing instead of
     * "null". The returned line is already in place, so text chained onto it later still appears
     * at this position.
     */
    public StringBuffer append(String format, Object... params) {
        StringBuffer line = new StringBuffer(this.whitespaces);
        this.blocks.add(line);
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                params[i] = "";
            }
        }
        return line.append(format, params);
    }

    public RenderBuffer indent() {
        return indent(1);
    }

    public RenderBuffer indent(int ws) {
        // The child is inserted where this call happens. After root.append("a"), c =
        // root.indent(), root.append("b") and c.append("c"), the output is "a", "    c", "b".
        RenderBuffer renderBuffer = new RenderBuffer(this.whitespaces + ws);
        renderBuffer.setLayoutMode(this.getLayoutMode());
        this.blocks.add(renderBuffer);
        return renderBuffer;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public String toString() {
        List<StringBuffer> stringBuffers = this.collectStringBuffers();
        StringBuilder result = new StringBuilder();
        for (StringBuffer stringBuffer : stringBuffers) {
            result.append(stringBuffer.toString() + "\r\n");
        }
        return result.toString();
    }

    /**
     * Clears only this level's list. Child buffers that callers still hold are cut off from the
     * output.
     */
    public void destroy() {
        this.blocks.clear();
    }

    protected List<StringBuffer> collectStringBuffers() {
        List<StringBuffer> stringBuffers = new ArrayList<StringBuffer>();
        collectStringBuffers(stringBuffers);
        return stringBuffers;
    }

    protected void collectStringBuffers(List<StringBuffer> stringBuffers) {
        for (Object block : this.blocks) {
            if (block instanceof RenderBuffer) {
                ((RenderBuffer) block).collectStringBuffers(stringBuffers);
            } else {
                stringBuffers.add((StringBuffer) block);
            }
        }
    }

    public enum LayoutMode {
        DEFAULT, COMPACT
    }

    public static class StringBuffer {

        private StringBuilder stringBuilder;

        private int whitespaces;

        public StringBuffer(int whitespaces) {
            this.stringBuilder = new StringBuilder();
            this.whitespaces = whitespaces;
        }

        /**
         * Without params the text is appended as is, so "100%" is not run through String.format.
         */
        public StringBuffer append(String format, Object... params) {
            if (params.length == 0) {
                stringBuilder.append(format);
            } else {
                stringBuilder.append(String.format(format, params));
            }
            return this;
        }

        @Override
        public String toString() {
            // At level 2 each line starts with 8 spaces.
            return StringUtils.repeat(" ", this.whitespaces * 4) + stringBuilder.toString();
        }
    }
}
