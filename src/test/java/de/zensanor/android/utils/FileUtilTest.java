/*
 * Tests the signature-file helpers of FileUtil against the app's Robolectric storage. A file
 * written with openFileOutput is found by getImagePath, copied under a new name, and read back as
 * Base64. A missing source makes copyfile return false and the Base64 reader return null instead
 * of throwing.
 */
package de.zensanor.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signature files: the path openFileOutput writes to, the copy to a new name, and the Base64
 * upload data.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signatureWrittenByOpenFileOutputIsCopiedAndEncoded() throws Exception {
        byte[] image = new byte[10000];
        for (int i = 0; i < image.length; i++) {
            // A varied byte pattern rather than zeros, so the byte-for-byte checks after copying
            // and decoding catch any lost or shifted byte.
            image[i] = (byte) (i * 31);
        }
        FileOutputStream fos = context.openFileOutput("signature_temp.png", Context.MODE_PRIVATE);
        fos.write(image);
        fos.close();

        String temp = FileUtil.getImagePath("signature_temp.png", context);
        // getImagePath must name the same file openFileOutput wrote, in the app's files directory.
        assertEquals(context.getFileStreamPath("signature_temp.png").getAbsolutePath(), temp);

        String dest = FileUtil.getImagePath("signature_1.png", context);
        assertTrue(FileUtil.copyfile(temp, dest));
        assertArrayEquals(image, Files.readAllBytes(new File(dest).toPath()));

        String base64 = FileUtil.getBase64ImageFromFilename("signature_1.png", context);
        assertArrayEquals(image, Base64.decode(base64, Base64.DEFAULT));
    }

    @Test
    public void missingSourceFailsWithoutThrowing() {
        String dest = FileUtil.getImagePath("signature_2.png", context);
        // No file was ever written under this name, so the copy reports false.
        assertFalse(FileUtil.copyfile(FileUtil.getImagePath("nothing.png", context), dest));
        assertNull(FileUtil.getBase64ImageFromFilename("nothing.png", context));
    }
}
