/*
 * Sends the typed keywords to the vehicle search and splits the answer into a brand list and a
 * model list. Each list has a title that is hidden when the list is empty. Each search replaces
 * both lists. A pick ends in selectCarInfo, which returns the car and closes the screen;
 * BrandActivity forwards that result as its own.
 */
package com.telvovan.component.vehicle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.telvovan.component.R
import com.telvovan.component.vehicle.adapter.SearchBrandAdapter
import com.telvovan.component.vehicle.adapter.SearchModelAdapter
import com.telvovan.http.CarInfo
import com.telvovan.http.CarSearchBean
import com.telvovan.http.Client
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.view.ProgressDialog
import kotlinx.android.synthetic.main.wd_bigdata_activity_car_search.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Vehicle keyword search: matching brands (which open their models) and models (which open their
 * styles); the chosen car goes back as the extra "carInfo".
 */
class CarSearchActivity : AppCompatActivity() {
    private lateinit var brandAdapter: SearchBrandAdapter
    private lateinit var modelAdapter: SearchModelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_car_search)
        // A missing extra means false; the flag goes to both adapters.
        val isNewCar = intent.getBooleanExtra(BrandActivity.extraFlagKey, false)
        navigationView.searchView.hint = "请输入品牌或车系"
        // A search starts only through this listener, with the text read at that moment.
        navigationView.onSearchListener = View.OnClickListener { search(navigationView.getSearchText()) }
        brandAdapter = SearchBrandAdapter(this, navigationView, isNewCar)
        modelAdapter = SearchModelAdapter(this, navigationView, isNewCar)
        brandRecyclerView.layoutManager = LinearLayoutManager(this)
        brandRecyclerView.adapter = brandAdapter
        modelRecyclerView.layoutManager = LinearLayoutManager(this)
        modelRecyclerView.adapter = modelAdapter
    }

    private fun search(keywords: String) {
        // Blank or whitespace-only text sends no request and leaves the earlier results on screen.
        if (keywords.isBlank()) return
        val loading = ProgressDialog(this)
        loading.showLoading()
        Client.service.searchCar(hashMapOf("token" to SpfKey.getToken(this), "keywords" to keywords))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<CarSearchBean>(this, loading) {
                    override fun onSuccess(result: Result<CarSearchBean>) {
                        // A null body or a null list counts as empty.
                        val brands = result.data?.brands.orEmpty()
                        val models = result.data?.models.orEmpty()
                        // When nothing is found there is a toast, and the lines below hide both
                        // titles and empty both lists, so no older results stay.
                        if (brands.isEmpty() && models.isEmpty()) {
                            Toast.makeText(context, "查询结果为空", Toast.LENGTH_SHORT).show()
                        }
                        brandTitleTV.visibility = if (brands.isEmpty()) View.GONE else View.VISIBLE
                        modelTitleTV.visibility = if (models.isEmpty()) View.GONE else View.VISIBLE
                        brandAdapter.refreshBrands(brands)
                        modelAdapter.refreshModels(models)
                    }
                })
    }

    /**
     * Public, so code outside this class that holds the activity can end the pick with it.
     */
    fun selectCarInfo(carInfo: CarInfo) {
        setResult(Activity.RESULT_OK, Intent().putExtra("carInfo", carInfo))
        finish()
    }
}
