/*
 * A transformation method with a switch that must be on before text is upper-cased.
 */
package app.text.caps;

import android.text.method.TransformationMethod;

public interface AllCapsTransformationControl extends TransformationMethod {

    /**
     * 启用长度变化后，才会把文本转换为全部大写
     */
    void setLengthChangesEnabled(boolean enabled);
}
