package com.zaldetec.valdalor.commons.definitions.protocols.am4000.robot4000.v3.protocols;

import com.zaldetec.valdalor.commons.definitions.protocols.ProtocolObj;

import java.nio.ByteBuffer;

/**
 * v3 filesystem
 */
public class Filesystem {


    /**
     * Size in bytes of a filesystem data block
     */
    public static final int FILESYSTEM_BLOCKSIZE = 128;

    /**
     * Byte codes above 0x7F need the (byte) cast. 0xCA is stored as -54 (202 - 256). A byte[]
     * argument binds to the byte[] constructor before varargs is considered, so a raw frame is
     * never taken as an argument list. A ByteBuffer goes to the Object... constructor.
     */
    public static class EraseFile extends ProtocolObj.ProtocolCommand {

        /**
         * EraseFile
         *  	name	(string)	filename
         *  	error_code	(uint8)	FILESYSTEM Error code
         */
        public static final byte Code = (byte)0xCA;

        /**
         * name	(string)	filename
         */
        public ByteBuffer name_Arg;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * EraseFile
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public EraseFile() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * EraseFile
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public EraseFile(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * EraseFile
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public EraseFile(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // A 12-byte buffer is the name default when no argument is given. ByteBuffer.allocate
            // fills it with zeros.
            name_Arg = ByteBuffer.allocate(12);
            error_codeRep = new Byte((byte)0);
            // For a null or empty args array, all defaults above stay in place and mArgIndex is
            // left alone.
            if (args != null && args.length > 0) {
                mArgIndex = 0;
                while (mArgIndex < args.length) {
                    if (mArgIndex == 0) {
                        // args[0] must be a ByteBuffer, or the cast throws a ClassCastException.
                        // The field then refers to the caller's own buffer, whatever its capacity,
                        // so later changes the caller makes to it show through. Arguments past
                        // index 0 are stepped over and ignored.
                        name_Arg = (ByteBuffer)args[mArgIndex];
                    }
                    mArgIndex++;
                }
                // The loop leaves mArgIndex equal to args.length. getArgs, getReps and update all
                // branch on mArgIndex, so it is passed back through resetArgIndex() before init
                // returns.
                resetArgIndex();
            }
        }

        @Override
        protected Object getReps()
        {
            // mArgIndex serves as the position for both arguments and replies. Index 0 is the name
            // in getArgs but error_code here.
            if (mArgIndex == 0) {
                // error_code is uint8 held in a signed Byte. A value of 200 reads as -56, so
                // compare it as (b & 0xFF).
                return error_codeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            if (mArgIndex == 0) {
                return name_Arg;
            }
            return null;
        }

        @Override
        public void update(Object obj)
        {
            // The reply has only error_code, so index 0 is the only position that stores anything.
            // Other positions drop obj.
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
        }
    }

    /**
     * A reply-only command: it carries no arguments and returns only error_code.
     */
    public static class FlushFile extends ProtocolObj.ProtocolCommand {

        /**
         * FlushFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         */
        public static final byte Code = (byte)0xC6;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * FlushFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public FlushFile() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * FlushFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public FlushFile(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * FlushFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public FlushFile(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // Arguments given to the Object... constructor are not read here. Only the reply
            // default is set.
            error_codeRep = new Byte((byte)0);
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            // No arguments at any index, so this always returns null.
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
        }
    }

    /**
     * The data argument is one filesystem block of FILESYSTEM_BLOCKSIZE bytes, matching the
     * uint8[128] in the field list.
     */
    public static class WriteFile extends ProtocolObj.ProtocolCommand {

        /**
         * WriteFile
         *  	data	(uint8[128])	DataToWrite
         *  	error_code	(uint8)	FILESYSTEM Error code
         */
        public static final byte Code = (byte)0xC5;

        /**
         * data	(uint8[128])	DataToWrite
         */
        public ByteBuffer data_Arg;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * WriteFile
         * 	data	(uint8[128])	DataToWrite
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public WriteFile() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * WriteFile
         * 	data	(uint8[128])	DataToWrite
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public WriteFile(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * WriteFile
         * 	data	(uint8[128])	DataToWrite
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public WriteFile(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // The default buffer is exactly one block, 128 bytes, zero-filled.
            data_Arg = ByteBuffer.allocate(FILESYSTEM_BLOCKSIZE);
            error_codeRep = new Byte((byte)0);
            if (args != null && args.length > 0) {
                mArgIndex = 0;
                while (mArgIndex < args.length) {
                    if (mArgIndex == 0) {
                        // The passed buffer replaces the default as-is. Its capacity is not
                        // compared with FILESYSTEM_BLOCKSIZE here. args[0] must be a ByteBuffer.
                        data_Arg = (ByteBuffer)args[mArgIndex];
                    }
                    mArgIndex++;
                }
                resetArgIndex();
            }
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            if (mArgIndex == 0) {
                return data_Arg;
            }
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
        }
    }

    public static class CreateFile extends ProtocolObj.ProtocolCommand {

        /**
         * CreateFile
         *  	name	(string)	filename
         *  	error_code	(uint8)	FILESYSTEM Error code
         */
        public static final byte Code = (byte)0xC4;

        /**
         * name	(string)	filename
         */
        public ByteBuffer name_Arg;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * CreateFile
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public CreateFile() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * CreateFile
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public CreateFile(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * CreateFile
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public CreateFile(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // The default name buffer is 12 bytes, the same size as in EraseFile, OpenFile and
            // GetFileInfo.
            name_Arg = ByteBuffer.allocate(12);
            error_codeRep = new Byte((byte)0);
            if (args != null && args.length > 0) {
                mArgIndex = 0;
                while (mArgIndex < args.length) {
                    if (mArgIndex == 0) {
                        name_Arg = (ByteBuffer)args[mArgIndex];
                    }
                    mArgIndex++;
                }
                resetArgIndex();
            }
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            if (mArgIndex == 0) {
                return name_Arg;
            }
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
        }
    }

    /**
     * Arguments and replies differ in count: one argument (name) against four replies, so getArgs
     * and getReps give different ranges for mArgIndex.
     */
    public static class GetFileInfo extends ProtocolObj.ProtocolCommand {

        /**
         * GetFileInfo
         *  	name	(string)	filename
         *  	error_code	(uint8)	FILESYSTEM Error code
         *  	size	(uint16)	file size
         *  	crcCalculated	(uint32)	calculated on current file contents
         *  	crcExpected	(uint32)	crc reported in file
         */
        public static final byte Code = (byte)0x3C;

        /**
         * name	(string)	filename
         */
        public ByteBuffer name_Arg;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * size	(uint16)	file size
         */
        public Integer sizeRep;

        /**
         * crcCalculated	(uint32)	calculated on current file contents
         */
        public Integer crcCalculated_Rep;

        /**
         * crcExpected	(uint32)	crc reported in file
         */
        public Integer crcExpected_Rep;

        /**
         * GetFileInfo
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	size	(uint16)	file size
         * 	crcCalculated	(uint32)	calculated on current file contents
         * 	crcExpected	(uint32)	crc reported in file
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public GetFileInfo() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * GetFileInfo
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	size	(uint16)	file size
         * 	crcCalculated	(uint32)	calculated on current file contents
         * 	crcExpected	(uint32)	crc reported in file
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public GetFileInfo(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * GetFileInfo
         * 	name	(string)	filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	size	(uint16)	file size
         * 	crcCalculated	(uint32)	calculated on current file contents
         * 	crcExpected	(uint32)	crc reported in file
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public GetFileInfo(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // The same 12-byte name default as the other name-carrying commands. Each reply starts
            // at zero until update fills it.
            name_Arg = ByteBuffer.allocate(12);
            error_codeRep = new Byte((byte)0);
            // size is uint16, range 0 to 65535, so it always fits in the positive range of an int.
            sizeRep = new Integer((int)0);
            // crcCalculated and crcExpected are uint32 held in a signed Integer. If the full 32
            // bits are stored, any value of 0x80000000 or more reads as negative; 0xFFFFFFFF reads
            // as -1. Compare them as raw bits or through Integer.toUnsignedLong, not by numeric
            // sign.
            crcCalculated_Rep = new Integer((int)0);
            crcExpected_Rep = new Integer((int)0);
            if (args != null && args.length > 0) {
                mArgIndex = 0;
                while (mArgIndex < args.length) {
                    if (mArgIndex == 0) {
                        name_Arg = (ByteBuffer)args[mArgIndex];
                    }
                    mArgIndex++;
                }
                resetArgIndex();
            }
        }

        @Override
        protected Object getReps()
        {
            // The reply index order is error_code, size, crcCalculated, crcExpected, the same
            // order as the field list above. Any index of 4 or more has no field and yields null.
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            else if (mArgIndex == 1) {
                return sizeRep;
            }
            else if (mArgIndex == 2) {
                return crcCalculated_Rep;
            }
            else if (mArgIndex == 3) {
                return crcExpected_Rep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            if (mArgIndex == 0) {
                return name_Arg;
            }
            return null;
        }

        @Override
        public void update(Object obj)
        {
            // These branches must keep the same index-to-field pairs as getReps. A swap would
            // store, say, a crc in sizeRep without any error. Each cast also requires the matching
            // wrapper type, or a ClassCastException follows.
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
            else if (mArgIndex == 1) {
                this.sizeRep = (Integer) obj;
            }
            else if (mArgIndex == 2) {
                this.crcCalculated_Rep = (Integer) obj;
            }
            else if (mArgIndex == 3) {
                this.crcExpected_Rep = (Integer) obj;
            }
        }
    }

    /**
     * Unlike every other command in this file, error_codeRep here is a primitive byte rather than
     * a Byte. It is read back boxed and written through unboxing, so a null reply value cannot be
     * stored.
     */
    public static class ReadFile extends ProtocolObj.ProtocolCommand {

        /**
         * ReadFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	data	(uint8[128])	DataRead
         */
        public static final byte Code = (byte)0xC3;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public byte error_codeRep;

        /**
         * data	(uint8[128])	DataRead
         */
        public ByteBuffer dataRep;

        /**
         * ReadFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	data	(uint8[128])	DataRead
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public ReadFile() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * ReadFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	data	(uint8[128])	DataRead
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public ReadFile(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * ReadFile
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	data	(uint8[128])	DataRead
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public ReadFile(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // The boxed zero is unboxed into the primitive field. It is the reply default until
            // update overwrites it.
            error_codeRep = new Byte((byte)0);
            // The reply buffer is preset to one block, 128 bytes, zero-filled, until update
            // replaces it.
            dataRep = ByteBuffer.allocate(FILESYSTEM_BLOCKSIZE);
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                // Autoboxed on return, so callers get a Byte just as they do from the other
                // commands.
                return error_codeRep;
            }
            else if (mArgIndex == 1) {
                // Index 1 follows error_code, the same order as the field list. Index 2 or more
                // yields null.
                return dataRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                // obj must be a non-null Byte. The field is primitive, so casting and unboxing a
                // null throws a NullPointerException here, where the other commands would just
                // store null.
                this.error_codeRep = (Byte) obj;
            }
            else if (mArgIndex == 1) {
                // The received buffer replaces the preset block by reference. Its size is not
                // compared with FILESYSTEM_BLOCKSIZE, and obj must be a ByteBuffer.
                this.dataRep = (ByteBuffer) obj;
            }
        }
    }

    /**
     * The argument here is named filename_Arg rather than name_Arg, but it is handled the same
     * way: a 12-byte default that a passed ByteBuffer replaces.
     */
    public static class OpenFile extends ProtocolObj.ProtocolCommand {

        /**
         * OpenFile
         * 	filename	(string)	Filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         */
        public static final byte Code = (byte)0xC2;

        /**
         * filename	(string)	Filename
         */
        public ByteBuffer filename_Arg;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * OpenFile
         * 	filename	(string)	Filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public OpenFile() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * OpenFile
         * 	filename	(string)	Filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public OpenFile(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * OpenFile
         * 	filename	(string)	Filename
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public OpenFile(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            filename_Arg = ByteBuffer.allocate(12);
            error_codeRep = new Byte((byte)0);
            if (args != null && args.length > 0) {
                mArgIndex = 0;
                while (mArgIndex < args.length) {
                    if (mArgIndex == 0) {
                        // args[0] must be a ByteBuffer. The field keeps the caller's buffer
                        // itself, not a copy of its contents.
                        filename_Arg = (ByteBuffer)args[mArgIndex];
                    }
                    mArgIndex++;
                }
                resetArgIndex();
            }
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            if (mArgIndex == 0) {
                return filename_Arg;
            }
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
        }
    }

    /**
     * Reply-only: no arguments, and the replies are error_code, filename and size in that order.
     */
    public static class ReadDir extends ProtocolObj.ProtocolCommand {

        /**
         * ReadDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	filename	(string)	Filename.
         * 	size	(uint16)	File size
         */
        public static final byte Code = (byte)0xC1;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * filename	(string)	Filename.
         */
        public ByteBuffer filenameRep;

        /**
         * size	(uint16)	File size
         */
        public Integer sizeRep;

        /**
         * ReadDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	filename	(string)	Filename.
         * 	size	(uint16)	File size
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public ReadDir() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * ReadDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	filename	(string)	Filename.
         * 	size	(uint16)	File size
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public ReadDir(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * ReadDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * 	filename	(string)	Filename.
         * 	size	(uint16)	File size
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public ReadDir(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            error_codeRep = new Byte((byte)0);
            // A 12-byte zero-filled filename buffer is kept until update replaces it with the
            // received one.
            filenameRep = ByteBuffer.allocate(12);
            sizeRep = new Integer((int)0);
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            else if (mArgIndex == 1) {
                return filenameRep;
            }
            else if (mArgIndex == 2) {
                // Index order 0, 1, 2 must stay matched with update below.
                return sizeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
            else if (mArgIndex == 1) {
                // obj replaces the default buffer by reference and must be a ByteBuffer.
                this.filenameRep = (ByteBuffer) obj;
            }
            else if (mArgIndex == 2) {
                // size is uint16 (0 to 65535) in an Integer, so it never reads as negative.
                this.sizeRep = (Integer) obj;
            }
        }
    }

    /**
     * A reply-only command whose single reply is error_code.
     */
    public static class OpenDir extends ProtocolObj.ProtocolCommand {

        /**
         * OpenDir
         *  	error_code	(uint8)	FILESYSTEM Error code
         */
        public static final byte Code = (byte)0xC0;

        /**
         * error_code	(uint8)	FILESYSTEM Error code
         */
        public Byte error_codeRep;

        /**
         * OpenDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public OpenDir() throws InstantiationException, IllegalAccessException
            { super(Code); }

        /**
         * OpenDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param data the byte[] data
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public OpenDir(byte[] data) throws InstantiationException, IllegalAccessException
            { super(data); }


        /**
         * OpenDir
         * 	error_code	(uint8)	FILESYSTEM Error code
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public OpenDir(Object... args) throws InstantiationException, IllegalAccessException
            { super(Code, args); }

        /**
         * init
         * @param args the arg object array
         * @throws InstantiationException
         * @throws IllegalAccessException
         */
        public void init(Object... args) throws InstantiationException, IllegalAccessException  {
            // Only the reply default is set. Any constructor arguments are not read.
            error_codeRep = new Byte((byte)0);
        }

        @Override
        protected Object getReps()
        {
            if (mArgIndex == 0) {
                return error_codeRep;
            }
            return null;
        }

        @Override
        protected Object getArgs()
        {
            return null;
        }

        @Override
        public void update(Object obj)
        {
            if (mArgIndex == 0) {
                this.error_codeRep = (Byte) obj;
            }
        }
    }


}
