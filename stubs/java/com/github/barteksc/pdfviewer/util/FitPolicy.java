// Stand-in for AndroidPdfViewer's FitPolicy (pages are not drawn, so it changes nothing).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
