/*
 * Plain holder for a folder's path and name plus a package-private key.
 */
package unnamed;

public final class FolderInfo {
	String key;

	public String path;
	public String name;

	FolderInfo() {
	}
}
