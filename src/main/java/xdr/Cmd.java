/*
 * Defines the integer message codes for an NDMP-style request/response protocol as constants in
 * one shared namespace. The high byte of each code selects a message family and the low byte
 * selects the message within it. Standard families occupy 0x01 to 0x0a, while the IFT extensions
 * sit in the vendor range starting at 0xF000.
 */
package xdr;

/**
 * Every field in an interface is implicitly public static final, so code can read these codes
 * directly or implement the interface to use the names unqualified; each value appears exactly
 * once, so a code identifies a single message.
 */
public interface Cmd {

    /**
     * Connection family 0x09: the open, client-auth, close and server-auth messages take low bytes
     * 0x00 to 0x03.
     */
    public static final int NDMP_CONNECT_OPEN = 0x0900;

    public static final int NDMP_CONNECT_CLIENT_AUTH = 0x0901;

    public static final int NDMP_CONNECT_CLOSE = 0x0902;

    public static final int NDMP_CONNECT_SERVER_AUTH = 0x0903;

    /**
     * Configuration family 0x01; low byte 0x01 has no constant here, so host info (0x0100) is
     * followed directly by connection type (0x0102).
     */
    public static final int NDMP_CONFIG_GET_HOST_INFO = 0x0100;

    public static final int NDMP_CONFIG_GET_CONNECTION_TYPE = 0x0102;

    public static final int NDMP_CONFIG_GET_AUTH_ATTR = 0x0103;

    public static final int NDMP_CONFIG_GET_BUTYPE_INFO = 0x0104;

    public static final int NDMP_CONFIG_GET_FS_INFO = 0x0105;

    public static final int NDMP_CONFIG_GET_TAPE_INFO = 0x0106;

    public static final int NDMP_CONFIG_GET_SCSI_INFO = 0x0107;

    public static final int NDMP_CONFIG_GET_SERVER_INFO = 0x0108;

    /**
     * SCSI family 0x02, numbered contiguously from open (0x00) to execute-CDB (0x06).
     */
    public static final int NDMP_SCSI_OPEN = 0x0200;

    public static final int NDMP_SCSI_CLOSE = 0x0201;

    public static final int NDMP_SCSI_GET_STATE = 0x0202;

    public static final int NDMP_SCSI_SET_TARGET = 0x0203;

    public static final int NDMP_SCSI_RESET_DEVICE = 0x0204;

    public static final int NDMP_SCSI_RESET_BUS = 0x0205;

    public static final int NDMP_SCSI_EXECUTE_CDB = 0x0206;

    /**
     * Tape family 0x03; execute-CDB is 0x0307, so low byte 0x06 has no constant here.
     */
    public static final int NDMP_TAPE_OPEN = 0x0300;

    public static final int NDMP_TAPE_CLOSE = 0x0301;

    public static final int NDMP_TAPE_GET_STATE = 0x0302;

    public static final int NDMP_TAPE_MTIO = 0x0303;

    public static final int NDMP_TAPE_WRITE = 0x0304;

    public static final int NDMP_TAPE_READ = 0x0305;

    public static final int NDMP_TAPE_EXECUTE_CDB = 0x0307;

    /**
     * Data family 0x04; the low bytes used are 0x00 to 0x04, 0x07, 0x09 and 0x0a, and the last two
     * are written in hex as 0x0409 and 0x040a.
     */
    public static final int NDMP_DATA_GET_STATE = 0x0400;

    public static final int NDMP_DATA_START_BACKUP = 0x0401;

    public static final int NDMP_DATA_START_RECOVER = 0x0402;

    public static final int NDMP_DATA_ABORT = 0x0403;

    public static final int NDMP_DATA_GET_ENV = 0x0404;

    public static final int NDMP_DATA_STOP = 0x0407;

    public static final int NDMP_DATA_LISTEN = 0x0409;

    public static final int NDMP_DATA_CONNECT = 0x040a;

    /**
     * Notification family 0x05; this set starts at low byte 0x01, so 0x0500 has no constant.
     */
    public static final int NDMP_NOTIFY_DATA_HALTED = 0x0501;

    public static final int NDMP_NOTIFY_CONNECTED = 0x0502;

    public static final int NDMP_NOTIFY_MOVER_HALTED = 0x0503;

    public static final int NDMP_NOTIFY_MOVER_PAUSED = 0x0504;

    public static final int NDMP_NOTIFY_DATA_READ = 0x0505;

    /**
     * Log family 0x06, with only the file (0x02) and message (0x03) codes defined.
     */
    public static final int NDMP_LOG_FILE = 0x0602;

    public static final int NDMP_LOG_MESSAGE = 0x0603;

    /**
     * File-history family 0x07, covering add-file, add-dir and add-node as 0x03 to 0x05.
     */
    public static final int NDMP_FH_ADD_FILE = 0x0703;

    public static final int NDMP_FH_ADD_DIR = 0x0704;

    public static final int NDMP_FH_ADD_NODE = 0x0705;

    /**
     * Mover family 0x0a; for example, NDMP_MOVER_SET_WINDOW = 0x0a05 decodes to family 0x0a,
     * message 5.
     */
    public static final int NDMP_MOVER_GET_STATE = 0x0a00;

    public static final int NDMP_MOVER_LISTEN = 0x0a01;

    public static final int NDMP_MOVER_CONTINUE = 0x0a02;

    public static final int NDMP_MOVER_ABORT = 0x0a03;

    public static final int NDMP_MOVER_STOP = 0x0a04;

    public static final int NDMP_MOVER_SET_WINDOW = 0x0a05;

    public static final int NDMP_MOVER_READ = 0x0a06;

    public static final int NDMP_MOVER_CLOSE = 0x0a07;

    public static final int NDMP_MOVER_SET_RECORD_SIZE = 0x0a08;

    public static final int NDMP_MOVER_CONNECT = 0x0a09;

    /**
     * Start of the vendor-specific code range; the IFT codes below are offsets from it.
     */
    public static final int NDMP_VENDORS_BASE =                  0xF000;
    /**
     * Start of the reserved range, so vendor codes must stay below 0xFF00.
     */
    public static final int NDMP_RESERVED_BASE =                 0xFF00;

    /**
     * IFT extension codes are numbered 0xF001 upward with no gaps, one per vendor message.
     */
    public static final int IFT_TAPE_START_SCANTASK =            0xF001;
    public static final int IFT_TAPE_STOP_SCANTASK =             0xF002;
    public static final int IFT_NOTIFY_TASK_RECORD =             0xF003;
    public static final int IFT_SERVER_DIR_VIEW =                0xF004;
    public static final int IFT_FILE_OPEN =                      0xF005;
    public static final int IFT_FILE_CLOSE =                     0xF006;
    public static final int IFT_FILE_READ =                      0xF007;
    public static final int IFT_FILE_WRITE =                     0xF008;
    public static final int IFT_FILE_CREATE =                    0xF009;
    public static final int IFT_FILE_START_SCANTASK =            0xF00a;
    public static final int IFT_FILE_STOP_SCANTASK =             0xF00b;
    public static final int IFT_SCHEDULE_ADD =                   0xF00c;
    public static final int IFT_SCHEDULE_DEL =                   0xF00d;
    public static final int IFT_SCHEDULE_GETALL =                0xF00e;
    public static final int IFT_SNAPSHOT_CREATE =                0xF00f;
    public static final int IFT_SNAPSHOT_DEL =                   0xF010;
    public static final int IFT_WRITE_TAPE_HEADER =              0xF011;
    public static final int IFT_NOTIFY_SCHEDULE =                0xF012;
    public static final int IFT_NOTIFY_EVENT =                   0xF013;
    public static final int IFT_GET_EVENT =                      0xF014;
    public static final int IFT_REMOVE_EVENT =                   0xF015;
    public static final int IFT_READ_TAPE_HEADER =               0xF016;
    public static final int IFT_CONNECT_BROKEN =                 0xF017;
    public static final int IFT_SCHEDULE_2ADD =                  0xF018;
    public static final int IFT_SCHEDULE_GETOLD =                0xF019;
    /**
     * Highest IFT code, 0xF000 + 26, which is still well below NDMP_RESERVED_BASE.
     */
    public static final int IFT_SCHEDULE_UPDATE_PWD =            0xF01A;

}
