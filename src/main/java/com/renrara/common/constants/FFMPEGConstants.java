/*
 * Holds FFmpeg command-line fragments and option values as string constants; entries containing %s
 * are format templates whose placeholder takes an argument such as an input path or filter graph.
 */
package com.renrara.common.constants;

public class FFMPEGConstants {

    public static final String COMMAND_SPLITTER = " ";
    public static final String FILTER_COMPLEX_COMMAND = "-filter_complex %s";

    // Input - Output
    public static final String OVERWRITE_EXISTING_OUTPUT = "-y";
    public static final String INPUT_COMMAND = "-i %s";

    public static final String FILTER_SPLITTER = ",";
    /**
     * In FFmpeg filtergraph syntax a comma links filters within one chain and a semicolon
     * separates whole chains.
     */
    public static final String FILTER_CHAIN_SPLITTER = ";";

    // Codec and stream
    public static final String STREAM_TYPE_VIDEO = "v";
    public static final String STREAM_TYPE_AUDIO = "a";
    public static final String CODEC_COPY = "copy";
    public static final String CODEC_VIDEO_LIBX264 = "libx264";
    public static final String CODEC_AUDIO_LIBVORBIS = "libvorbis";

    // Misc
    public static final String TIMESTAMP_START = "PTS-STARTPTS";
    public static final String FADE_TYPE_IN = "in";
    public static final String FADE_TYPE_OUT = "out";
    public static final String PIXEL_FORMAT_RGBA = "rgba";
    public static final String PIXEL_FORMAT_YUVA422P10LE = "yuva422p10le";
    public static final String PIXEL_FORMAT_YUV420P = "yuv420p";
    public static final String PIXEL_FORMAT_RGB24 = "rgb24";

    // Overlay
    public static final String BLEND_MODE_ADDITION = "addition";
    public static final String BLEND_MODE_SCREEN = "screen";
    public static final String BLEND_MODE_OVERLAY = "overlay";
}
