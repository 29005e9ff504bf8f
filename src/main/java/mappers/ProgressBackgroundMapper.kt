package mappers

import app.dpa.android.network.models.asyncDashboard.ColorData
import model.GradientStop
import model.ProgressBackground

/** The builder's colour data as a background; stops is null when it names no colour. */
fun toProgressBackground(data: ColorData?): ProgressBackground {
  val stops = data?.colors?.filter { !it.hex.isNullOrEmpty() }?.map { GradientStop(it.hex!!, it.position ?: 0f) }
  return ProgressBackground(stops?.ifEmpty { null }, data?.angle ?: 0f)
}
