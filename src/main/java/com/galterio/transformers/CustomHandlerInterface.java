/*
 * Callback registered on the gallery; MainActivity's implementation reschedules the delayed
 * slideshow tick.
 */
package com.galterio.transformers;

interface CustomHandlerInterface {
    void onSlideShow();
}
