package com.nornevik.tv.lib.launch;

/**
 * Shared state for the encoder and the decoder: the output array and how many bytes of it are
 * filled.
 */
abstract class BaseCoder {
	
    /**
     * The output buffer.
     */
    public byte[] buffer;

    /**
     * The number of valid bytes in the output buffer.
     */
    public int bytesWritten;
}
