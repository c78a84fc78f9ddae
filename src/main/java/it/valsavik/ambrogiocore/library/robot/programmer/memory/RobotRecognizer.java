/*
 * Works out which program a connected robot runs. getProgramId selects the AM2000 boot service,
 * starts the application and polls for an id. When that id is in the boot list, recognize loads
 * the matching kernel image and takes the program id from the top byte of the version it reports,
 * and a wolf database then remaps one id. getRevision reads the same version word and reports its
 * low 16 bits, or 0 when its top byte is a boot id.
 */
package it.valsavik.ambrogiocore.library.robot.programmer.memory;

import android.content.Context;
import android.util.Log;

import it.valsavik.ambrogiocore.R;
import it.valsavik.ambrogiocore.library.communication.Client;
import it.valsavik.ambrogiocore.library.robot.programmer.ProgramID;
import it.valsavik.ambrogiocore.library.robot.programmer.Programmer;
import it.valsavik.ambrogiocore.library.robot.programmer.SRecordImage;

import java.util.Arrays;
import java.util.List;

public class RobotRecognizer extends Programmer {

    private static final String TAG = "RCN";
    /**
     * Holds boxed Bytes, so contains uses Byte.equals, and the signed byte cut from a version word
     * still matches ids above 0x7F such as 0xa4.
     */
    private List<Byte> bootids = Arrays.asList(
            ProgramID.L200_CONFIG_UPDATER,
            ProgramID.AM2000_BOOT,
            ProgramID.AM3000_BOOT,
            ProgramID.NAUTILUS_BOOT);

    public RobotRecognizer(Client client, Context context) {
        super(client, context);
    }

    public boolean getProgramId(byte[] id) {
        boolean isInBoot = false;

        client.setService(ProgramID.AM2000_BOOT);
        runApplication(false, 1);

        byte[] programid = {0};
        if (pollAndCheckId(bootids, programid)) {
            isInBoot = true;
            Log.d(TAG, String.format("L'id %02x è presente nella lista dei boot", programid[0]));
            switch (programid[0]) {
                case ProgramID.L200_CONFIG_UPDATER:
                case ProgramID.AM2000_BOOT:
                    programid[0] = recognize("kernels/am2000/programid.a37");
                    break;
                case ProgramID.AM3000_BOOT:
                    programid[0] = recognize("kernels/am3000/programid.mot");
                    break;
                case ProgramID.NAUTILUS_BOOT:
                    programid[0] = recognize("kernels/nautilus/programid.mot");
                    break;
            }

        } else {
            Log.d(TAG, String.format("L'id %02x non è presente nella lista dei boot", programid[0]));
        }
        Log.d(TAG,  String.format("programid = 0x%02x", programid[0]));
        // GESTIONE WOLF
        if(context.getResources().getString(R.string.database).equalsIgnoreCase("wolf")) {
            // CORREZIONE AMBROGIO ELITE
            if(programid[0] == ProgramID.AMBROGIO_L200R_ELITE) // DA AMBROGIO ELITE
                programid[0] = ProgramID.OUTIL_WOLF_NCR; // NEW OUTIL WOLF
        }
        id[0] = programid[0];

        return isInBoot;
    }

    public int getRevision() {
        int version = getVersion(0x05);
        byte programid = (byte) ((version >> 24) & 0x00ff);
        // Example: version 0x64000203 gives id 0x64, which is not a boot id, so the result is
        // 0x0203 = 515.
        return bootids.contains(programid) ? 0 : version & 0xffff;
    }

    private byte recognize(String kernel) {
        int version = 0;
        reset(0x05);
        // If the kernel load or the 0xc4 check fails, version stays 0 and the returned id is 0;
        // poll below still runs in either case.
        if (loadKernel(new SRecordImage(kernel, context)) && pollAndCheckId((byte) 0xc4)) {
            client.setService((byte) 0xff);
            // get image id
            version = getVersion(0x05);
            client.setService(ProgramID.AM2000_BOOT);
            reset(0x05);
        }
        poll(0x05);
        return (byte) ((version >> 24) & 0x00ff);
    }
}
