// Stand-in for the glide-transformations RenderScriptBlur helper: blurs a bitmap in place with
// RenderScript's intrinsic Gaussian blur (radius capped at 25). Where RenderScript cannot run, it
// throws RSRuntimeException, on which the caller falls back to FastBlur.
package thirdparty.blur.glide.transformations.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class RenderScriptBlur {
    private RenderScriptBlur() {
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(Math.max(1, Math.min(radius, 25)));
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RSRuntimeException e) {
            throw e;
        } catch (RuntimeException | LinkageError e) {
            throw new RSRuntimeException("RenderScript unavailable: " + e);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
