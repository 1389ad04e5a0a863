/*
 * Shows the signed-in user's profile from the server and keeps it current through RxBus events.
 * initViews wires the title bar, edit button and avatar tap, subscribes to real-name,
 * profile-update and signature events, then calls loadPersonInfo, which decrypts the response
 * before bindPersonInfo fills the views. Tapping the avatar starts a chain: pickAvatar passes the
 * first picked path to compressImage, and uploadAvatar uploads the result, submits the returned
 * address as headPic, then shows the local file and posts a PersonInfoUpdateEvent. isEditing is
 * set when the editor opens and cleared on every onResume.
 */
package com.telvovan.usermodule.ui.activity

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.DataStrListBean
import com.telvovan.libcore.model.PersonDetailResBean
import com.telvovan.libcore.model.PersonDetailVO
import com.telvovan.libcore.model.PersonInfoSignatureEvent
import com.telvovan.libcore.model.PersonInfoUpdateEvent
import com.telvovan.libcore.model.RealNameSuccessEvent
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.DataUtil
import com.telvovan.usermodule.net.IUserModuleServerApi
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.ui.widget.CropImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import kotlinx.android.synthetic.main.user_activity_show_person_info.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import rx.Observer

/**
 *  展示用户资料Activity
 */
@RouteNode(path = "/showPersonInfo", desc = "展示个人信息页面")
class ShowPersonInfoActivity : AppBaseActivity<Any>() {

    /**
     * True from openPersonInfoEditor until the next onResume. The PersonInfoUpdateEvent handler
     * reads it to decide whether a pushed headPic is drawn.
     */
    var isEditing = false
        private set

    override fun setEventListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_show_person_info
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { this.finish() }
        val title = icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView
        // The title is shown in white.
        title.setTextColor(resources.getColor(R.color.textDefaultWhiteColor))
        title.text = "个人资料"
        btnEditInfo.setOnClickListener{ openPersonInfoEditor() }
        ivAvator.setOnClickListener { pickAvatar() }
        //监听用户身份等认证更新事件,来拉取最新的用户信息哟。
        addSubscription(RxBus.getDefault().toObserverable(RealNameSuccessEvent::class.java).subscribe { loadPersonInfo() })
        //监听用户资料更新的消息,来更新展示资料哟
        addSubscription(RxBus.getDefault().toObserverable(PersonInfoUpdateEvent::class.java).subscribe({ personInfoUpdateEvent ->
            if (personInfoUpdateEvent?.nickName?.length ?: 0 > 0) {
                // Only a non-empty nickname replaces the shown name. A null or empty one leaves
                // the current text.
                tvName.text = personInfoUpdateEvent?.nickName
            }
            // A pushed avatar is applied only between openPersonInfoEditor and the next onResume,
            // so it must be non-empty and arrive while the editor is open.
            if (isEditing && personInfoUpdateEvent?.headPic?.length ?: 0 > 0) {//对于编辑过程中的头像实时替换展示哟
                ImageUtils.Builder(this, ivAvator)
                        .setUrl(personInfoUpdateEvent?.headPic).load()
            }
        }))
        //监听有关应对签名更新业务的事件,来更新展示签名
        addSubscription(RxBus.getDefault().toObserverable(PersonInfoSignatureEvent::class.java).subscribe { tvSignature.text = it?.signature })

        // The first fetch runs after all three subscriptions are registered, so events posted from
        // then on are not missed.
        loadPersonInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start as well as on every return, for example when coming back from
        // the editor.
        isEditing = false
    }

    //点击编辑个人资料按钮后要执行的操作
    fun openPersonInfoEditor() {
        isEditing = true
        // Nothing is returned from the edit page. Its changes reach this screen only through the
        // RxBus events subscribed in initViews.
        UIRouter.getInstance().openUri(context, "Black://user/editPersonInfo", null)
    }

    //拉取资料哟
    fun loadPersonInfo() {
        // The lifecycle transformer is applied first, then map strips the wrapper, so the listener
        // receives only the PersonDetailVO.
        val observable = RetrofitUtils.createService(IUserModuleServerApi::class.java).queryPersonInfo()
                .compose<PersonDetailResBean>(LifyCyclerTransformer<PersonDetailResBean>(this))
                .map({ t -> t.data })
        observable.subscribeWithListener(context) {
            onNextAction { t ->
                //解密一下敏感数据哟
                DataUtil.decryptPersonalDetailVO(t, this@ShowPersonInfoActivity.context)
                bindPersonInfo(t)
            }
        }
    }

    //开始绑定资料哟
    fun bindPersonInfo(t: PersonDetailVO?) {
        // A null VO or a null nickname falls back to the default name.
        tvName.text = t?.nickname ?: "联合小咖"
        tvSignature.text = t?.signature
        // Elvis binds tighter than the comparison, so this is (length ?: 0) > 0. A null or empty
        // headPic gives false.
        val hasPortrait = t?.headPic?.length ?: 0 > 0
        // The load runs even without a URL. The gender-specific or default drawables set below
        // then override it when there is no portrait.
        ImageUtils.Builder(this, ivAvator)
                .setUrl(t?.headPic).load()

        if (hasPortrait) {
            ivShadow.visibility = View.VISIBLE
        } else {
            ivShadow.visibility = View.GONE
        }
        // A non-empty realName is treated as authenticated. Gender 0 or 1 picks a badge and a
        // default avatar. Any other value or null hides the badge but keeps the authenticated
        // icon.
        if (t?.realName?.length ?: 0 > 0) {//性别是展示的前提是认证过
            ivSexSign.visibility = View.VISIBLE
            ivAuthSign.setImageResource(R.drawable.user_ic_sign_authenticated)
            when (t?.gender) {
                0 -> {
                    ivSexSign.setImageResource(R.drawable.user_ic_sign_male)//绑定男性的性别标
                    if (!hasPortrait) {
                        ivAvator.setImageResource(R.drawable.user_ic_avator_male_big)//绑定男性的默认头像
                    }
                }
                1 -> {
                    ivSexSign.setImageResource(R.drawable.user_ic_sign_female)//绑定女性的性别标
                    if (!hasPortrait) {
                        ivAvator.setImageResource(R.drawable.user_ic_avator_female_big)//绑定女性的默认头像
                    }
                }
                else -> ivSexSign.visibility = View.GONE
            }
        } else {//未认证的状态下
            ivSexSign.visibility = View.GONE
            if (!hasPortrait) {//默认头像
                ivAvator.setImageResource(R.drawable.user_ic_avator_default_big)//绑定未认证的默认头像
            }
            ivAuthSign.setImageResource(R.drawable.user_ic_sign_unauthenticate)
        }
    }

    /**
     * 选择用户头像
     */
    fun pickAvatar() {
        // Reads the FILE_PROVIDER manifest meta-data, which is given to CaptureStrategy. The
        // application must declare meta-data for metaData to be non-null.
        val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val provider = info.metaData.getString("FILE_PROVIDER")
        LogUtil.info("fileProvider: $provider")
        // The picker options are passed through as configured. The final a() yields the Observable
        // of picked paths that is subscribed below.
        Matisse(this@ShowPersonInfoActivity)
                .a(MimeType.ofImage(), false)
                .a(false)
                .b(true)
                .a(CaptureStrategy(true, provider))
                .a(1)
                .b(1)
                .a(0.85f)
                .a(GlideEngine())
                .a(CropImageView.Style.CIRCLE)
                .c(true)
                .d(UIUtils.dp2px(this, 600f))
                .c(UIUtils.dp2px(this, 600f))
                .a()
                .subscribe(object : Observer<List<String>> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(uris: List<String>) {
                        //选择结束的回调
                        val compress = compressImage(uris[0])
                        uploadAvatar(compress)
                    }
                })

    }

    /***
     * 压缩图片
     */
    fun compressImage(originalImgPath: String): String {
        val fi = File(originalImgPath)
        //获取文件属性
        var isPngImg = fi.name.toUpperCase().contains(".PNG")
        // The suffix is taken from the first dot, so "img.v2.jpg" gives ".v2.jpg". A name without
        // a dot gives "".
        var prefix = if (fi.name.contains(".")) fi.name.substring(fi.name.indexOf(".")) else ""
        val options = BitmapFactory.Options()
        // The first decode only reads the bounds. The flag is reset so that the second decode
        // returns pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(originalImgPath, options)
        options.inJustDecodeBounds = false
        // Subsampling is chosen from the file size: under 100 KiB uses 2, under 1 MiB uses 4,
        // otherwise 8. For example, a 500 KiB file uses 4, which makes each side a quarter as long
        // and keeps about 1/16 of the pixels.
        if (fi.length() < 1024 * 100) {
            options.inSampleSize = 2
        } else if (fi.length() < 1024 * 1024) {
            options.inSampleSize = 4
        } else {
            options.inSampleSize = 8
        }
        val bitmap = BitmapFactory.decodeFile(originalImgPath, options)
        val outputStream = ByteArrayOutputStream()

        //将图片按格式压缩到内存
        bitmap.compress(if (!isPngImg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 90, outputStream)
        // 保存图片到磁盘文件
        try {
            // The new file sits beside the original, with a timestamped name that keeps the
            // original suffix.
            val file = File(fi.parent, "compress" + System.currentTimeMillis() + prefix)
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(outputStream.toByteArray())
            fileOutputStream.flush()
            fileOutputStream.close()
            LogUtil.info("editP originalImgPath" + fi.length())
            LogUtil.info("editP compressFile" + file.length())
            return file.absolutePath
        } catch (e: Exception) {
            LogUtil.error("compressFile Exception")
        }
        // If writing fails, the original path is returned, so the upload still goes ahead with the
        // uncompressed file.
        return originalImgPath
    }

    fun uploadAvatar(avatorPath: String) {
        val imageFile = File(avatorPath)
        //创建 RequestBody，用于封装构建RequestBody
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        //MultipartBody.Part  和后端约定好Key，这里的partName是用uploadFile
        val part = MultipartBody.Part.createFormData("uploadFile", imageFile.name, requestBody)
        RetrofitUtils.createService(IUserModuleServerApi::class.java).uploadAvatorPic(part)
                .compose<DataStrListBean>(LifyCyclerTransformer<DataStrListBean>(this))
                .flatMap { t ->
                    //得到头像地址后，先提交到服务端更新资料
                    val headPicParams = HashMap<String, Any?>()
                    // The first element of data becomes headPic. A null list puts null into the
                    // map.
                    val data = t.data
                    headPicParams.put("headPic", data?.get(0))
                    // Only code 0 goes on to the profile edit request. Any other code ends the
                    // chain with the server's message, and the edit is skipped.
                    if (t.code == 0) {
                        return@flatMap RetrofitUtils.createService<IUserModuleServerApi>(IUserModuleServerApi::class.java).editPersonInfo(headPicParams)
                                .compose<BaseBean>(LifyCyclerTransformer<BaseBean>(this))
                    } else {
                        return@flatMap Observable.error<BaseBean>(RuntimeException(t.message))
                    }
                }.subscribeWithListener(this) {
            // On success the local file is shown instead of the server URL, and the local path is
            // broadcast in the update event.
            onNextAction { t:BaseBean? ->
                ImageUtils.Builder(this@ShowPersonInfoActivity, ivAvator)
                        .setUrl(avatorPath).load()
                RxBus.getDefault().post(PersonInfoUpdateEvent(avatorPath))
            }
        }
    }

}
