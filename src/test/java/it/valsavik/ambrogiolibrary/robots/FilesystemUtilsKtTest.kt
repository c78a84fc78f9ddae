package it.valsavik.ambrogiolibrary.robots

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class FilesystemUtilsKtTest {

  @Test fun asTextTakesTheFirstCharactersAsUtf8() {
    assertArrayEquals("ROB".toByteArray(), "ROBOT".asText(3).array())
    // The count is in characters: 'a' and 'è' make three UTF-8 bytes, and 'x' is left out.
    assertArrayEquals(byteArrayOf(0x61, 0xc3.toByte(), 0xa8.toByte()), "aèx".asText(2).array())
  }
}
