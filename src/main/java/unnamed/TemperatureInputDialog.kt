/*
 * Shows a dialog in which the user enters a minimum and maximum temperature, both prefilled from
 * the constructor and labelled with the unit string. Confirm checks the pair, formats it as a
 * one-decimal range label, hands the raw texts and label to onConfirm and closes. Cancel calls
 * onCancel and closes. While typing, each field is capped at 32 UTF-8 bytes by cutting it back to
 * the text before the edit point. Binding, listeners and dialog exist only after show() runs.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.beldevo.superliveplus.R
import com.beldevo.superliveplus.databinding.FaceDialogSearchTempEditViewBinding
import java.io.UnsupportedEncodingException

/**
 * 人脸搜索-体温输入弹框
 *
 * @property tempTypeStr 用于区分摄氏度和华氏度
 */
class TemperatureInputDialog(
    private val context: Context,
    private val tempTypeStr: String,
    private val minTemp: String,
    private val maxTemp: String,
    private val onConfirm: (String, String, String) -> Unit,
    private val onCancel: () -> Unit,
) {
    private val logTag = "TemperatureInput-->"

    private var binding: FaceDialogSearchTempEditViewBinding? = null

    private var dialog: AlertDialog? = null

    /**
     * 点击《确认》事件
     */
    private fun Context.onConfirmClick(view: View) {
        //数据转换
        val min = binding?.etMinTemp?.text.toString()
        val max = binding?.etMaxTemp?.text.toString()
        //判断体温阈值-不能大于最大体温阈值; an empty or non-numeric field is refused the same way
        val minValue = min.toFloatOrNull()
        val maxValue = max.toFloatOrNull()
        // For example, min "37.5" and max "36" fail because 37.5 > 36, so a toast appears and the
        // dialog stays open.
        if (minValue == null || maxValue == null || minValue > maxValue) {
            ToastUtil.show(getString(R.string.Search_By_Event_Temperature_Tips))
            return
        }

        //保留一位小数进行拼接-单位为：摄氏度/华氏度
        val minTxt = String.format("%.1f", minValue)
        val maxTxt = String.format("%.1f", maxValue)

        // With min 36, max 37.5 and a unit string "°C" this yields "36.0°C-37.5°C".
        val temperatureSearchContent = "$minTxt$tempTypeStr-$maxTxt$tempTypeStr"

        // The callback gets the unformatted field texts, such as "36" and "37.5", alongside the
        // formatted label.
        onConfirm.invoke(min, max, temperatureSearchContent)

        dialog?.dismiss()

    }

    /**
     * 点击《取消》事件
     */
    private fun onCancelClick(view: View) {
        // The callback runs before the dialog closes.
        onCancel.invoke()
        dialog?.dismiss()
    }

    /**
     * 展示弹框
     */
    fun show() {
        // Each call inflates a new view and builds a new dialog, replacing the previous binding
        // and dialog references.
        binding = FaceDialogSearchTempEditViewBinding.inflate(LayoutInflater.from(context))
        // 配置 UI 元素，设置点击事件等
        // 初始化 AlertDialog 并显示
        binding?.tvFaceDialogTitle?.text = context.getString(R.string.Body_Temperature)

        binding?.tvMaxTempTips?.text = tempTypeStr
        binding?.tvMinTempTips?.text = tempTypeStr

        binding?.etMinTemp?.setText(minTemp)
        binding?.etMaxTemp?.setText(maxTemp)

        binding?.tvSure?.setOnClickListener { context.onConfirmClick(it) }
        binding?.tvCancel?.setOnClickListener { onCancelClick(it) }
        binding?.etMinTemp?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(content: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val editText = binding?.etMinTemp ?: return
                    //输入框的字符串
                    val text = content.toString()
                    // This is the text before the insertion point, trimmed, so on overflow any
                    // text after the cursor is dropped as well.
                    val beforeEdit: String = content.subSequence(0, start).toString().trim { it <= ' ' }
                    //输入串的字节大小
                    val strLen: Int = text.toByteArray(charset("UTF-8")).size
                    val maxLength = 32
                    if (strLen > maxLength) {
                        // A field holding 30 bytes that gets 5 more pasted at its end reaches 35 >
                        // 32 and is put back to the 30-byte prefix; this setText fires
                        // onTextChanged again on the shorter text.
                        editText.setText(beforeEdit)
                        //设置光标位置
                        editText.setSelection(beforeEdit.trim { it <= ' ' }.length)
                    }
                } catch (e: UnsupportedEncodingException) {
                    Log.e(logTag, "An error occurred", e)
                }
            }
        })
        // The maximum field follows the same 32-byte rule as the minimum field.
        binding?.etMaxTemp?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(content: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val editText = binding?.etMaxTemp ?: return
                    //输入框的字符串
                    val text = content.toString()
                    val beforeEdit: String = content.subSequence(0, start).toString().trim { it <= ' ' }
                    //输入串的字节大小
                    val strLen: Int = text.toByteArray(charset("UTF-8")).size
                    val maxLength = 32
                    if (strLen > maxLength) {
                        editText.setText(beforeEdit)
                        //设置光标位置
                        editText.setSelection(beforeEdit.trim { it <= ' ' }.length)
                    }
                } catch (e: UnsupportedEncodingException) {
                    Log.e(logTag, "An error occurred", e)
                }
            }
        })

        // The dialog wraps the view inflated just above.
        dialog = AlertDialog.Builder(context)
            .setView(binding?.root)
            .create()

        dialog?.show()
    }
}
