/*
 * Stand-in for ftp4j's FTPClient (ftp4j is not served by a registry): only the calls the app
 * makes, handed on to Apache Commons Net. Every failure throws, as FtpClientImpl expects.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class FTPClient {

  public static final int SECURITY_FTP = 0;
  public static final int SECURITY_FTPS = 1;
  public static final int SECURITY_FTPES = 2;

  public static final int TYPE_AUTO = 0;
  public static final int TYPE_BINARY = 2;

  private int security = SECURITY_FTP;
  private boolean passive = true;
  private org.apache.commons.net.ftp.FTPClient client;

  public void setSecurity(int security) {
    this.security = security;
  }

  /** Both types the app asks for, auto and binary, transfer as binary here. */
  public void setType(int type) {
  }

  public void setPassive(boolean passive) {
    this.passive = passive;
  }

  public void connect(String host, int port) throws IOException {
    client = security == SECURITY_FTP
        ? new org.apache.commons.net.ftp.FTPClient()
        : new FTPSClient(security == SECURITY_FTPS);
    client.connect(host, port);
    check(FTPReply.isPositiveCompletion(client.getReplyCode()));
  }

  public void login(String user, String password) throws IOException {
    check(connected().login(user, password));
    if (client instanceof FTPSClient) {
      ((FTPSClient) client).execPBSZ(0);
      ((FTPSClient) client).execPROT("P");
    }
  }

  public FTPFile[] list() throws IOException {
    org.apache.commons.net.ftp.FTPFile[] entries = connected().listFiles();
    check(FTPReply.isPositiveCompletion(client.getReplyCode()));
    FTPFile[] files = new FTPFile[entries.length];
    for (int i = 0; i < entries.length; i++) {
      files[i] = new FTPFile(entries[i].getName());
    }
    return files;
  }

  public void download(String remoteFile, File localFile) throws IOException {
    connected();
    if (passive) {
      client.enterLocalPassiveMode();
    } else {
      client.enterLocalActiveMode();
    }
    check(client.setFileType(FTP.BINARY_FILE_TYPE));
    boolean done;
    try (OutputStream out = new FileOutputStream(localFile)) {
      done = client.retrieveFile(remoteFile, out);
    }
    if (!done) {
      localFile.delete();
    }
    check(done);
  }

  /** Closes the connection, sending QUIT first when asked; a client not connected stays so. */
  public void disconnect(boolean sendQuit) throws IOException {
    // ftp4j throws IllegalStateException when disconnecting a client that is not connected, but
    // this stub just returns.
    if (client == null || !client.isConnected()) {
      return;
    }
    try {
      if (sendQuit) {
        check(FTPReply.isPositiveCompletion(client.quit()));
      }
    } finally {
      client.disconnect();
    }
  }

  private org.apache.commons.net.ftp.FTPClient connected() {
    if (client == null || !client.isConnected()) {
      throw new IllegalStateException("Client not connected");
    }
    return client;
  }

  /**
   * ftp4j signals a refused reply with FTPException, while this stub throws IOException carrying
   * the server's reply text.
   */
  private void check(boolean ok) throws IOException {
    if (!ok) {
      throw new IOException(client.getReplyString());
    }
  }
}
