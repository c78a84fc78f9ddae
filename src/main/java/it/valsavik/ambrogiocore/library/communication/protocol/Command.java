package it.valsavik.ambrogiocore.library.communication.protocol;

/**
 * A command of a robot protocol: its code, and the names of its arguments in the order they are
 * sent.
 */
public abstract class Command {
    private final byte code;
    private final String[] arguments;

    protected Command(byte code, String... arguments) {
        this.code = code;
        this.arguments = arguments;
    }

    public byte getCode() {
        return code;
    }

    public String[] getArguments() {
        return arguments;
    }
}
