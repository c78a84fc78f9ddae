/*
 * Stand-in for ftp4j's FTPFile (ftp4j is not served by a registry): one listed remote file.
 */
package it.sauronsoftware.ftp4j;

public class FTPFile {

  private final String name;

  FTPFile(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
