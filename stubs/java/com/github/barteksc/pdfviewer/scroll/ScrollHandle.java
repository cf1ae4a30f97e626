// Stand-in for AndroidPdfViewer's ScrollHandle (only passed as null).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
