/*
 * Copies every byte of an input stream to an output stream through NIO channels and a single
 * reusable 32 KB direct buffer. The caller keeps ownership of both streams, since nothing here
 * closes them.
 */
package com.david.walkon4.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class Utils {

    public static void fastCopy( final InputStream src, final OutputStream dest ) throws IOException {
        fastChannelCopy( Channels.newChannel( src ), Channels.newChannel( dest ) );
    }

    public static void fastChannelCopy( final ReadableByteChannel src, final WritableByteChannel dest ) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocateDirect( 32 * 1024 );
        // A write may take only part of the buffer. compact moves the unwritten bytes to the
        // front, so the next read appends after them instead of overwriting them.
        while( src.read( buffer ) != -1 ) {
            buffer.flip();
            dest.write( buffer );
            buffer.compact();
        }
        // After end of stream, bytes can still be waiting from a partial write. The buffer is
        // flipped once more and drained until empty.
        buffer.flip();
        while( buffer.hasRemaining() ) {
            dest.write( buffer );
        }
    }
}
