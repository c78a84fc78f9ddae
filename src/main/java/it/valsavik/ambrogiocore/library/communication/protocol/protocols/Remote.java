package it.valsavik.ambrogiocore.library.communication.protocol.protocols;

import it.valsavik.ambrogiocore.library.communication.protocol.Command;

/**
 * Remote driving: the phone (id, its 16-byte UUID) asks to pair, then sends one key at a time.
 */
public class Remote {
    /** Reply payload: 1 if the robot lets this phone drive it, 0 if not. */
    public static class Pair extends Command {
        public Pair() {
            super((byte) 0x01, "id");
        }
    }

    /** key: '!' start, 'P' pause, 'H' charge, 'L'/'R' turn. */
    public static class Keypress extends Command {
        public Keypress() {
            super((byte) 0x02, "id", "key");
        }
    }
}
