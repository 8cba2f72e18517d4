/*
 * Empty activity that only inherits DaggerAppCompatActivity's injection and declares nothing
 * itself.
 */
package com.zenrovel.exyj.home

import dagger.android.support.DaggerAppCompatActivity

class HomeActivity : DaggerAppCompatActivity()
