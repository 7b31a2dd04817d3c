package com.ss.android.article.ugc.bean

/**
 * The video editor's state that a post carries on: the saved state, its effects and whether the
 * media was shot with the camera.
 */
interface IUgcVEParams {
    var veStateJson: String?
    var veStateId: Long?
    var veEffects: List<UgcVEEffect>
    var fromCamera: Boolean
}
