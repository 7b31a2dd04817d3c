/*
 * Maps animation time to progress along a cubic Bézier from (0,0) to (1,1), with the two inner
 * control points taken from a preset or given directly. getInterpolation solves X(t) = time for t
 * with Newton steps, then evaluates Y at that t. The polynomial coefficients live in three shared
 * PointF fields. sampleCurveX fills their x parts and sampleCurveDerivativeX reads them, so a
 * derivative must follow an X sample. sampleCurveY refills the y parts on every call.
 */
package com.ss.android.uilib.interpolator

import android.animation.TimeInterpolator
import android.graphics.PointF
import kotlin.math.abs

/**
 * Interpolator 使用 CubicBezier 这个 CSS 属性来定义。X 的范围是 0 到 1，
 * startX 和 endX 两个属性必须处于 0 到 1 之间，否则 Interpolator 将无法作为一个方程使用。
 */
public class CubicBezierInterpolator : TimeInterpolator {
    private val startPoint: PointF
    private val endPoint: PointF

    private val cubicCoeff: PointF
    private val quadraticCoeff: PointF
    private val linearCoeff: PointF

    /**
     * Reads the preset's four control values; an unknown number gets the same curve as preset 19.
     */
    public constructor(preset: Int) : this(
        getPreset(preset)[0],
        getPreset(preset)[1],
        getPreset(preset)[2],
        getPreset(preset)[3]
    )

    /**
     * Each omitted argument takes its value from preset 19.
     */
    public constructor(
        x1: Float = getPreset(19)[0],
        y1: Float = getPreset(19)[1],
        x2: Float = getPreset(19)[2],
        y2: Float = getPreset(19)[3]
    ) : this(PointF(x1, y1), PointF(x2, y2))

    public constructor(startPoint: PointF, endPoint: PointF) {
        cubicCoeff = PointF()
        quadraticCoeff = PointF()
        linearCoeff = PointF()

        // Control x values outside [0, 1] are rejected; y values are not checked, so the output
        // may leave [0, 1].
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw IllegalArgumentException("startX value must be in the range [0, 1]")
        }
        if (endPoint.x < 0 || endPoint.x > 1) {
            throw IllegalArgumentException("endX value must be in the range [0, 1]")
        }
        this.startPoint = startPoint
        this.endPoint = endPoint
    }

    /**
     * With preset 0 (0, 0, 1, 1), X(t) = 3t² − 2t³. Time 0.5 gives X(0.5) = 0.5 at once, so the
     * loop stops immediately and Y(0.5) = 0.5.
     */
    override fun getInterpolation(t: Float): Float {
        return sampleCurveY(solveCurveX(t))
    }

    protected fun sampleCurveY(solvedCurveX: Float): Float {
        // Expanded Bernstein coefficients: linear is 3·y1, quadratic is 3·(y2 − y1) − linear, and
        // cubic is 1 minus the other two, so Y(1) is 1.
        linearCoeff.y = 3 * startPoint.y
        quadraticCoeff.y = 3 * (endPoint.y - startPoint.y) - linearCoeff.y
        cubicCoeff.y = 1 - linearCoeff.y - quadraticCoeff.y
        return solvedCurveX * (
            linearCoeff.y + (
                quadraticCoeff.y + cubicCoeff.y * solvedCurveX
                ) * solvedCurveX
            )
    }

    // Finds t with X(t) equal to the given value using up to 13 Newton iterations
    private fun solveCurveX(curveX: Float): Float {
        // The time value is the first guess for t. The loop stops when X is within 0.001 of the
        // target or after 13 steps, and returns the last estimate either way.
        var t = curveX
        var currentX: Float
        var deltaT: Float
        for (i in 1..13) {
            currentX = sampleCurveX(t) - curveX
            if (abs(currentX) < 1e-3) {
                break
            }
            // Next approximation
            val currentSlope = sampleCurveDerivativeX(t)
            // Newton step t ← t − (X(t) − x) / X'(t); the derivative uses the coefficients just
            // set by sampleCurveX.
            deltaT = currentX / currentSlope
            t -= deltaT
        }
        return t
    }

    private fun sampleCurveDerivativeX(solvedCurveX: Float): Float {
        // Derivative of the cubic in sampleCurveX: linear + 2·quadratic·t + 3·cubic·t².
        return linearCoeff.x + (2 * quadraticCoeff.x + 3.0f * cubicCoeff.x * solvedCurveX) * solvedCurveX
    }

    private fun sampleCurveX(solvedCurveX: Float): Float {
        // Polynomial coefficients of X(t)
        linearCoeff.x = 3 * startPoint.x
        quadraticCoeff.x = 3 * (endPoint.x - startPoint.x) - linearCoeff.x
        cubicCoeff.x = 1 - linearCoeff.x - quadraticCoeff.x
        // Compute function X(t)
        return solvedCurveX * (
            linearCoeff.x + (
                quadraticCoeff.x + cubicCoeff.x * solvedCurveX
                ) * solvedCurveX
            )
    }

    companion object {

        /**
         * Control points x1, y1, x2, y2 of a preset curve; unknown presets fall back to preset 19.
         */
        protected fun getPreset(preset: Int): FloatArray {
            when (preset) {
                0 -> return floatArrayOf(0.00f, 0.00f, 1.00f, 1.00f)
                1 -> return floatArrayOf(0.47f, 0.00f, 0.745f, 0.715f)
                2 -> return floatArrayOf(0.39f, 0.575f, 0.565f, 1.000f)
                3 -> return floatArrayOf(0.445f, 0.05f, 0.55f, 0.95f)
                4 -> return floatArrayOf(0.26f, 0.00f, 0.6f, 0.2f)
                5 -> return floatArrayOf(0.4f, 0.8f, 0.74f, 1.000f)
                6 -> return floatArrayOf(0.48f, 0.04f, 0.52f, 0.96f)
                7 -> return floatArrayOf(0.4f, 0.00f, 0.68f, 0.06f)
                8 -> return floatArrayOf(0.32f, 0.94f, 0.6f, 1.000f)
                9 -> return floatArrayOf(0.66f, 0.00f, 0.34f, 1.000f)
                10 -> return floatArrayOf(0.52f, 0.00f, 0.74f, 0.00f)
                11 -> return floatArrayOf(0.26f, 1.00f, 0.48f, 1.000f)
                12 -> return floatArrayOf(0.76f, 0.00f, 0.24f, 1.000f)
                13 -> return floatArrayOf(0.64f, 0.00f, 0.78f, 0.00f)
                14 -> return floatArrayOf(0.22f, 1.00f, 0.36f, 1.000f)
                15 -> return floatArrayOf(0.84f, 0.00f, 0.16f, 1.000f)
                16 -> return floatArrayOf(0.66f, 0.00f, 0.86f, 0.00f)
                17 -> return floatArrayOf(0.14f, 1.00f, 0.34f, 1.000f)
                18 -> return floatArrayOf(0.9f, 0.00f, 0.1f, 1.000f)
                19 -> return floatArrayOf(0.15f, 0.12f, 0.0f, 1.0f)
                20 -> return floatArrayOf(0.215f, 0.61f, 0.355f, 1.000f)
                21 -> return floatArrayOf(0.550f, 0.055f, 0.675f, 0.19f)
                else -> return floatArrayOf(0.15f, 0.12f, 0.0f, 1.0f)
            }
        }
    }
}
