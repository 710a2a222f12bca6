/*
 * Turns the localized labels picked in the print settings into ServerParams constants by comparing
 * each label with the app's string resources. Each getter checks the known labels in order and
 * falls back to one value when none match: color, landscape, short-edge duplex, A3 paper, or -1
 * for resolution. A null label throws NullPointerException, because equals is called on it.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.content.Context;

import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.mobileprint.R;

public class PrintPropertiesMapper implements ServerParams {
    private Context context;

    private String color;
    private String orientation;
    private String duplex;
    private String mediaType;
    private String resolution;

    /**
     * Labels must come from the same string resources and locale as this context; otherwise every
     * getter returns its fallback.
     */
    public PrintPropertiesMapper(Context context, String color, String orientation, String duplex, String mediaType, String resolution) {
        this.context = context;

        this.color = color;
        this.orientation = orientation;
        this.duplex = duplex;
        this.mediaType = mediaType;
        this.resolution = resolution;
    }

    public int getMappedColor() {
        if (color.equals(context.getString(R.string.prt_color_grayscale)))
            return PROP_PRINT_COLOR_MONOCHROME;
        else
            return PROP_PRINT_COLOR_COLOR;
    }

    public int getMappedOrientation() {
        if (orientation.equals(context.getString(R.string.prt_orientation_portrait)))
            return PROP_PRINT_ORIENTATION_PORTRAIT;
        else
            return PROP_PRINT_ORIENTATION_LANDSCAPE;
    }

    /**
     * For example, the long-edge label gives PROP_PRINT_DUPLEX_LONG_EDGE, the none label gives
     * simplex, and any other text gives short edge.
     */
    public int getMappedDuplex() {
        if (duplex.equals(context.getString(R.string.prt_duplex_none)))
            return PROP_PRINT_SIMPLEX;
        else if (duplex.equals(context.getString(R.string.prt_duplex_long_edge)))
            return PROP_PRINT_DUPLEX_LONG_EDGE;
        else
            return PROP_PRINT_DUPLEX_SHORT_EDGE;
    }

    public int getMappedMediaType() {
        if (mediaType.equals(context.getString(R.string.prt_auto)))
            return PROP_PRINT_PAPER_AUTO;
        else if (mediaType.equals(context.getString(R.string.prt_paper_a4)))
            return PROP_PRINT_PAPER_A4;
        else if (mediaType.equals(context.getString(R.string.prt_paper_letter)))
            return PROP_PRINT_PAPER_LETTER;
        else
            return PROP_PRINT_PAPER_A3;
    }

    /**
     * Fixed resolutions are returned as the plain number, so the 600 label gives 600, while the
     * auto label gives the ServerParams constant.
     */
    public int getMappedResolution() {
        if (resolution.equals(context.getString(R.string.prt_auto))) {
            return PROP_PRINT_RESOLUTION_AUTO;
        } else if (resolution.equals(context.getString(R.string.prt_resolution_300))) {
            return 300;
        } else if (resolution.equals(context.getString(R.string.prt_resolution_600))) {
            return 600;
        } else if (resolution.equals(context.getString(R.string.prt_resolution_900))) {
            return 900;
        } else if (resolution.equals(context.getString(R.string.prt_resolution_1200))) {
            return 1200;
        }
        // Reached when no known label matched.
        return -1;
    }
}
