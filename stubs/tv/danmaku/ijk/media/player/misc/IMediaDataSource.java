// Stand-in for ijkplayer's misc.IMediaDataSource (ijkplayer-java is not served by any registry):
// media bytes that the app itself supplies.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
