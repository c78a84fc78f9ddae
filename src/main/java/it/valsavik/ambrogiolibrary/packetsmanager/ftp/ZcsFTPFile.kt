package it.valsavik.ambrogiolibrary.packetsmanager.ftp

import it.sauronsoftware.ftp4j.FTPFile

/**
 * One entry of a remote listing.
 */
class ZcsFTPFile(file: FTPFile) {
  val name: String = file.name
}
