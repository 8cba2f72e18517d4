/*
 * Exception that always carries the fixed message NO_DATA_SOURCE and takes no arguments.
 */
package com.zenrovel.exyj.exceptions

class NoDataSourceException : Exception(EXCEPTION_MESSAGE) {

    companion object {
        private const val EXCEPTION_MESSAGE = "NO_DATA_SOURCE"
    }
}
