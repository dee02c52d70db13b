/**
 * Reads the fileconn.dir.photos system property when the class is initialized, and discards the
 * value.
 */
public final class PhotoDirConfig
{
    static {
        System.getProperty("fileconn.dir.photos");
    }
}
