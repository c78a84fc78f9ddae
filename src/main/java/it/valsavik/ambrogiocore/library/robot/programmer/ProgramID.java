/*
 * Defines the one-byte program identifiers used across the programmer package as compile-time
 * constants, grouped by family. RobotRecognizer uses them in three ways: it selects the client
 * service with one of them, switches on four of them to choose a kernel image, and compares them
 * against a byte taken from the top of a version word. Because every value is a constant
 * expression, each can serve as a switch case label and is inlined into every class that reads it.
 * Changing a value therefore needs those classes recompiled.
 */
package it.valsavik.ambrogiocore.library.robot.programmer;

/**
 * Holds only constants and no state, and nothing here checks that two names get different values.
 * A reused value would only be caught where the values meet as case labels in one switch, because
 * the compiler rejects duplicate labels there.
 */
public class ProgramID {

    /**
     * Values up to 0x7F fit in a signed byte, so for them the cast changes nothing; it keeps each
     * declaration in the same form as the values above 0x7F.
     */
    public static final byte TEST_DIS3000 = (byte) 0x34;

    public static final byte TEST_BATTERY_AM2000 = (byte) 0x35;
    public static final byte TEST_BATTERY_AM50 = (byte) 0x38;

    public static final byte TEST_MOTORS_AM2000 = (byte) 0x39;
    public static final byte TEST_MOTORS_AM50 = (byte) 0x37;

    public static final byte TEST_AM2000 = (byte) 0x30;
    public static final byte TEST_AM2000_ADVANCED = (byte) 0x31;
    public static final byte TEST_AM2000_BRUSHLESS = (byte) 0x32;

    public static final byte TEST_AM3000 = (byte) 0x36;

    public static final byte TEST_FURIA = (byte) 0x3e;
    public static final byte TEST_BRUSHLESS = (byte) 0x3f;
    public static final byte TEST_NAUTILUS = (byte) 0x40;

    /**
     * From here on several values exceed 127 and the cast wraps them: 0xB0 is 176 and is stored as
     * 176 - 256 = -80. A byte read from the robot compares equal to this constant, but comparing
     * it with the int literal 0xB0 would be false, because the byte widens to -80.
     */
    public static final byte AMBROGIO_L50_BASIC_EUR = (byte) 0xB0;
    public static final byte AMBROGIO_L50_EVOLUTION_EUR = (byte) 0xB2;

    public static final byte AMBROGIO_L50_BASIC_USA = (byte) 0xB1;
    public static final byte AMBROGIO_L50_EVOLUTION_USA = (byte) 0xB3;

    public static final byte AMBROGIO_L50_DEMO_EUR = (byte) 0xB4;
    public static final byte AMBROGIO_L50_DEMO_USA = (byte) 0xB5;

    public static final byte AMBROGIO_L50_NEW_BOARD = (byte) 0xBF;

    public static final  byte WOLF_R20AC = (byte) 0x04;
    public static final  byte WOLF_R30AC = (byte) 0x05;
    public static final  byte WOLF_R50AC = (byte) 0x13;

    /**
     * RobotRecognizer maps this id to OUTIL_WOLF_NCR when the database string is "wolf".
     */
    public static final  byte AMBROGIO_L200R_ELITE = (byte) 0x08;
    public static final  byte AMBROGIO_L200R_DELUXE = (byte) 0x09;
    public static final  byte AMBROGIO_L200R_EVOLUTION = (byte) 0x0a;

    public static final  byte AMBROGIO_L200R_V15_BASIC = (byte) 0x6b;
    public static final  byte AMBROGIO_L200R_V15_ELITE = (byte) 0x6e;
    public static final  byte AMBROGIO_L200R_V15_DELUXE = (byte) 0x6c;

    public static final  byte AMBROGIO_L200_BASIC = (byte) 0x01;
    public static final  byte AMBROGIO_L200_DELUXE = (byte) 0x02;
    public static final  byte AMBROGIO_L200_EVOLUTION = (byte) 0x03;
    public static final  byte AMBROGIO_L200_ELITE = (byte) 0x07;
    public static final  byte AMBROGIO_L200_OSCAR = (byte) 0x06;

    public static final  byte AMBROGIO_L200_V15_BASIC = (byte) 0x64;
    public static final  byte AMBROGIO_L200_V15_DELUXE = (byte) 0x65;
    public static final  byte AMBROGIO_L200_V15_ELITE = (byte) 0x66;

    /**
     * One of the four ids RobotRecognizer treats as a boot id. It shares the AM2000 branch there,
     * so it is answered by loading the same am2000 kernel image as AM2000_BOOT.
     */
    public static final  byte L200_CONFIG_UPDATER = (byte) 0x62;
    public static final  byte GROOM_HORSE = (byte) 0x14;
    public static final  byte GROOM_HORSE_2 = (byte) 0x18;
    public static final  byte GROOM_DOG = (byte) 0x15;
    public static final  byte GROOM_HORSE_PORTION = (byte) 0x16;
    public static final  byte NEMO = (byte) 0x17;
    public static final  byte NEMO_ELITE = (byte) 0xdb;
    public static final  byte NEMO_CLASSIC = (byte) 0xd9;
    public static final  byte NEMO_DELUXE = (byte) 0xda;
    public static final  byte AMBROGIO_ROBOT_CONSOLE = (byte) 0x99;
    public static final  byte AMBROGIO_L300_BASIC = (byte) 0x11;
    public static final  byte AMBROGIO_L300_ELITE = (byte) 0x12;
    public static final  byte STIGA_AUTOCLIP_527 = (byte) 0x0c;
    /**
     * When the database resource is wolf, getProgramId reports this value in place of a recognized
     * 0x08. Code that checks for the L200R elite id under that database therefore sees 0x1e
     * instead.
     */
    public static final  byte OUTIL_WOLF_NCR = (byte) 0x1e;
    public static final  byte AMBROGIO_L30_ELITE = (byte) 0x61;
    public static final  byte AMBROGIO_L30_BASIC = (byte) 0x60;
    public static final  byte AMBROGIO_L30_DELUXE = (byte) 0x63;
    public static final  byte AMBROGIO_L85_ELITE_V5 = (byte) 0x5f;
    public static final  byte AMBROGIO_L85_DELUXE_V5 = (byte) 0x5c;
    public static final  byte AMBROGIO_L85_EVOLUTION_V5 = (byte) 0x5d;
    public static final  byte STIGA_AUTOCLIP_325_V5 = (byte) 0x5e;
    public static final  byte STIGA_AUTOCLIP_325 = (byte) 0x5b;
    public static final  byte AMBROGIO_L85_BASIC_V5 = (byte) 0x70;
    public static final  byte AMBROGIO_L300_V15_ELITE = (byte) 0x6f;

    public static final byte AMBROGIO_L75_V4_ELITE = (byte) 0x58;
    public static final byte AMBROGIO_L75_V4_DELUXE = (byte) 0x57;
    public static final byte AMBROGIO_L75_V4_EVOLUTION = (byte) 0x5a;

    public static final byte AMBROGIO_L75_V3_BASIC = (byte) 0x52;
    public static final byte AMBROGIO_L75_V3_ELITE = (byte) 0x51;
    public static final byte AMBROGIO_L75_V3_DELUXE = (byte) 0x50;
    public static final byte AMBROGIO_L75_V3_EVOLUTION = (byte) 0x53;

    public static final byte STIGA_AUTOCLIP_325_V3 = (byte) 0x54;

    public static final  byte SEA_MASTER = (byte) 0x19;
    public static final  byte SEA_EXPANSION = (byte) 0x1a;
    public static final  byte SEA_DISPLAY = (byte) 0x1b;
    public static final  byte SEA_APPL = (byte) 0x27;

    public static final  byte COMPASS_APPL = (byte) 0x21;
    public static final  byte DIS3000_APPL = (byte) 0x20;
    public static final  byte ALARM_APPL = (byte) 0x22;

    public static final  byte MOTOR_APPL = (byte) 0x24;
    public static final  byte RX2000_APPL = (byte) 0x23;
    public static final  byte RX3000_APPL = (byte) 0x25;
    public static final  byte RX2011_APPL = (byte) 0x26;

    public static final  byte SONAR_BOOT = (byte) 0xae;
    public static final  byte SONAR_APPL = (byte) 0xaf;

    /**
     * Serves two roles: it is the client service selected before polling and after kernel
     * readback, and it is a boot id in the recognizer's list. As a byte it is 128 - 256 = -128,
     * the smallest value a byte holds.
     */
    public static final  byte AM2000_BOOT = (byte) 0x80;
    public static final  byte AM2000_ERASE = (byte) 0x81;
    public static final  byte AM2000_WRITE = (byte) 0x82;
    public static final  byte AM2000_EEPROM = (byte) 0x85;
    public static final  byte AM2000_BRIDGEACCEL = (byte) 0x86;
    public static final  byte AM2000_BRIDGESER = (byte) 0x84;
    public static final  byte AM2000_BRIDGEI2C = (byte) 0x83;

    public static final  byte AMAUX_BOOT = (byte) 0xa8;
    public static final  byte AMAUX_PROGRAM = (byte) 0xa9;

    public static final  byte AMBROGIO_L400_AUX = (byte) 0xaa;
    public static final  byte AMBROGIO_L400_MAIN = (byte) 0xa7;

    public static final  byte AM50_BOOT = (byte) 0xa0;
    public static final  byte AM50_PROGRAM = (byte) 0xa1;
    public static final  byte AM50_BRIDGERX = (byte) 0xa2;

    /**
     * A boot id that makes the recognizer load kernels/am3000/programid.mot to read the real
     * program id.
     */
    public static final  byte AM3000_BOOT = (byte) 0xa4;
    public static final  byte AM3000_PROGRAM = (byte) 0xa5;
    public static final  byte AM3000_BRIDGECAN = (byte) 0xa6;
    public static final  byte AM3000_BRIDGESER = (byte) 0xc0;

    public static final  byte MOTOR_BOOT = (byte) 0x98;
    public static final  byte COMPASS_BOOT = (byte) 0x97;
    public static final  byte FURIA_BOOT = (byte) 0xc1;
    /**
     * A boot id answered with kernels/nautilus/programid.mot; 0xc2 is stored as 194 - 256 = -62.
     */
    public static final  byte NAUTILUS_BOOT = (byte) 0xc2;
    public static final  byte NAUTILUS_BRIDGEI2C = (byte) 0xc3;

    public static final  byte RX3000_BOOT = (byte) 0xad;
    public static final  byte RX2000_BOOT = (byte) 0x94;
    
    public static final  byte ACCEL_APPL = (byte) 0xac;
    public static final  byte ACCEL_BOOT = (byte) 0xab;
    
    public static final  byte H83672_ERASE = (byte) 0x95;
    public static final  byte H83672_WRITE = (byte) 0x96;
    
    public static final  byte H83694_BOOT = (byte) 0x90;
    public static final  byte H83694_ERASE = (byte) 0x91;
    public static final  byte H83694_WRITE = (byte) 0x92;
    
    /**
     * 0xcd is 205 and is stored as -51, yet formatting it with %02x still prints cd, because
     * Formatter adds 256 to negative Byte values.
     */
    public static final  byte COMMUNICATION_BOX = (byte) 0xcd;

    public static final  byte WIPER_RUNNER_L = (byte) 0x10;
}
