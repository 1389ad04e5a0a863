/*
 * Full-screen dialog with no behavior beyond the component's full-screen style.
 */
package com.telvovan.component.city.dialog

import android.app.Dialog
import android.content.Context

import com.telvovan.component.R

class DistrictDialog(context: Context?) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen)
