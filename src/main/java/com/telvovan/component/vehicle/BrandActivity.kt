/*
 * Fills one letter-indexed list with the hot brands first and then the full list. A tapped brand
 * goes through the model and style sheets unless minLevel stops the pick at the brand. The result
 * comes from one of three routes: a brand-only pick, a style chosen in the sheets, or a search
 * result forwarded from CarSearchActivity. isNewCar is read from the intent once and handed to the
 * search screen and the sheets.
 */
package com.telvovan.component.vehicle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.telvovan.component.R
import com.telvovan.component.vehicle.adapter.BrandListAdapter
import com.telvovan.component.vehicle.dialog.CarModelDialog
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.BrandBean
import com.telvovan.http.BrandCheckBean
import com.telvovan.http.CarInfo
import com.telvovan.http.Client
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.util.StatusBarCompat
import com.telvovan.view.ProgressDialog
import com.telvovan.view.SideLetterBar
import kotlinx.android.synthetic.main.wd_bigdata_activity_brand.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Vehicle picker: brands A-Z under the hot brands, then the brand's models, then the model's
 * styles (or the brand alone when minLevel is LEVEL_BRAND). The choice goes back as the extra
 * "carInfo" (CarInfo) with RESULT_OK.
 */
class BrandActivity : AppCompatActivity() {
    private lateinit var adapter: BrandListAdapter
    /**
     * Stays LEVEL_STYLE when the intent has no "minLevel". Only LEVEL_BRAND or lower ends the pick
     * at the brand; any higher value opens the sheets.
     */
    private var minLevel = defaultMinLevel
    private var isNewCar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_brand)
        // Runs before loadBrands, which is the first use of Client.service here.
        Client.init(application)
        minLevel = intent.getIntExtra("minLevel", defaultMinLevel)
        isNewCar = intent.getBooleanExtra(extraFlagKey, false)

        navigationView.setTitle("选择品牌")
        navigationView.setNextRes(R.mipmap.wd_bigdata_ic_nav_search)
        navigationView.setOnNextClickListener(View.OnClickListener {
            // The search screen gets the same isNewCar flag. Its answer comes back in
            // onActivityResult under REQUEST_SEARCH.
            startActivityForResult(Intent(this, CarSearchActivity::class.java).putExtra(extraFlagKey, isNewCar), REQUEST_SEARCH)
        })
        adapter = BrandListAdapter(this, false, false)
        adapter.setItemClickListener(object : BrandListAdapter.ItemClickListener {
            override fun onItemClick(bean: BrandCheckBean) {
                onBrandClick(bean.name)
            }
        })
        brandListView.adapter = adapter
        side_letter_bar.setOverlay(tv_letter_overlay)
        side_letter_bar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // The list jumps to the position the adapter gives for the touched letter.
                brandListView.setSelection(adapter.getPositionForLetter(letter))
            }
        })
        loadBrands()
    }

    /** The hot brands, then all brands. */
    private fun loadBrands() {
        // The one token map is sent with both requests.
        val params = hashMapOf("token" to SpfKey.getToken(this))
        val loading = ProgressDialog(this)
        loading.showLoading()
        // The two requests run one after the other. The full list is asked for only when the hot
        // list succeeds, and the adapter is filled once with both, so nothing shows until both
        // arrive. Only the inner subscriber holds the loading dialog; the outer one passes null,
        // so its failure path must dismiss the dialog itself.
        Client.service.getHotBrandList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<List<BrandBean>>(this, null) {
                    override fun onSuccess(result: Result<List<BrandBean>>) {
                        val hots = toCheckBeans(result.data)
                        Client.service.getBrandList(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : SimpleSubscriber<List<BrandBean>>(this@BrandActivity, loading) {
                                    override fun onSuccess(result: Result<List<BrandBean>>) {
                                        adapter.refreshDatas(toCheckBeans(result.data), hots)
                                    }
                                })
                    }

                    override fun onFailed(e: Throwable?, result: Result<List<BrandBean>>?) {
                        loading.dismiss()
                        super.onFailed(e, result)
                    }
                })
    }

    /**
     * Null data becomes an empty list, and every brand starts unchecked.
     */
    private fun toCheckBeans(brands: List<BrandBean>?) =
            brands.orEmpty().map { BrandCheckBean(it.brand_name, it.brand_pic, it.brand_py, false) }.toMutableList()

    private fun onBrandClick(brandName: String) {
        // With minLevel 1 the result has only brandName; the other CarInfo fields keep their empty
        // defaults.
        if (minLevel <= LEVEL_BRAND) {
            selectCarInfo(CarInfo(brandName = brandName))
            return
        }
        // This is the screen y of the title bar's bottom: the view's bottom within the content,
        // plus the status bar. For example, a bottom of 144 px and a status bar of 72 px give topY
        // 216, and each sheet then fills the screen from 216 down.
        val topY = navigationView.bottom + StatusBarCompat.getStatusBarHeight(this)
        CarModelDialog(this, topY, brandName, isNewCar, object : OnStyleSelectListener {
            override fun onStyleSelect(carInfo: CarInfo) {
                selectCarInfo(carInfo)
            }
        }).show()
    }

    private fun selectCarInfo(carInfo: CarInfo) {
        // Both the brand-only path and the sheet path end here, with the same extra key that
        // CarSearchActivity uses.
        setResult(Activity.RESULT_OK, Intent().putExtra("carInfo", carInfo))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search leaves the picker open. A successful one is passed on unchanged, its
        // Intent already carrying "carInfo" as CarSearchActivity.selectCarInfo builds it.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        private const val REQUEST_SEARCH = 100
        const val LEVEL_BRAND = 1
        const val LEVEL_STYLE = 3
        private const val ALL_BRANDS_ID = -1

        /** The level a pick ends at: the style of a model. */
        val defaultMinLevel = LEVEL_STYLE

        /** Extra: whether the car is a new one (false from the web page's picker). */
        val extraFlagKey = "isNewCar"

        /** Brands are picked one at a time here, so no count limit is ever reached. */
        fun isBrandLimitReached() = false

        fun getAllBrandsId() = ALL_BRANDS_ID
    }
}
