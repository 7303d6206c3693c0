/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.qualenex.classmate.model

class SchoolData {

}
