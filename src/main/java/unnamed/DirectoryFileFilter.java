/*
 * Filters the entries shown in the file browser. In mode 1 only directories pass; in any other
 * mode every file and directory passes.
 */
package unnamed;

import com.synolor.pehd.activity.PeFileBrowser;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFileFilter implements FileFilter {
    final PeFileBrowser browser;
    private int mode;

    public DirectoryFileFilter(PeFileBrowser peFileBrowser, int mode) {
        this.browser = peFileBrowser;
        this.mode = mode;
    }

    @Override
    public boolean accept(File file) {
        if (this.mode == 1) {
            return file.isDirectory();
        }
        return true;
    }
}
