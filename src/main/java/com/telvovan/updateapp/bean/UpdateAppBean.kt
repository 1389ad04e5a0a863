package com.telvovan.updateapp.bean

/**
 * 版本检查结果：update为"Yes"时有新版本，constraint为true时必须更新
 */
class UpdateAppBean(
        var update: String? = null,
        var new_version: String? = null,
        var version_code: Long = 0,
        var apk_file_url: String? = null,
        var update_log: String? = null,
        var target_size: String? = null,
        var new_md5: String? = null,
        var constraint: Boolean = false
)
