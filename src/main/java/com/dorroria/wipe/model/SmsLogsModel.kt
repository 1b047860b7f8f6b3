/*
 * Holds one SMS log entry with its number, body, type, date and a selection flag.
 */
package com.dorroria.wipe.model

class SmsLogsModel(var id: Int, var number: String, var body: String, var type: String, var date: String, var isSelected: Boolean)
