package it.valsavik.ambrogiolibrary.packetsmanager.ftp

import it.sauronsoftware.ftp4j.FTPClient

/**
 * Holds the ftp4j client, set up for FTPS (implicit, or explicit with AUTH TLS) when asked.
 */
abstract class BaseFtpClient(useFtps: Boolean, isExplicit: Boolean) : IFtpClient {

  protected val ftpClient = FTPClient().apply {
    if (useFtps) {
      setSecurity(if (isExplicit) FTPClient.SECURITY_FTPES else FTPClient.SECURITY_FTPS)
    }
  }

}
