/*
 * Exception for work still in progress; the message defaults to IN_PROCESSING, and @JvmOverloads
 * also gives Java a no-argument constructor.
 */
package com.zenrovel.exyj.exceptions

class InProcessingException @JvmOverloads constructor(message : String = DEFAULT_EXCEPTION_MESSAGE) : Exception(message) {

    companion object {
        private const val DEFAULT_EXCEPTION_MESSAGE = "IN_PROCESSING"
        const val IMAGE_IS_DOWNLOADING = "IMAGE_IS_DOWNLOADING"
    }
}
