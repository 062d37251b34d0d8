/*
 * Reads the environment and an optional base URL from private preferences once, at construction,
 * and uses selectDevOrProd to derive the region, user pool, client and API endpoint values from
 * them. Because these values are fixed, toggleEnvironment stores the new environment and ends the
 * process, so the next launch reads it.
 */
package com.velriren.mobile.api

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.amazonaws.regions.Regions
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.system.exitProcess

const val CONTEXT: String = "com.velriren.APIConfig"
const val ENV_KEY: String = "$CONTEXT.environment"
const val BASE_URL_KEY: String = "$CONTEXT.baseUrl"

class APIConfig @Inject constructor(@ApplicationContext context: Context) {
  private val sharedPrefs = context.getSharedPreferences(CONTEXT, Context.MODE_PRIVATE)
  /**
   * Defaults to "prod" when nothing is stored, and is never reread by this instance.
   */
  val environment = sharedPrefs.getString(ENV_KEY, "prod")!!

  // A stored base URL (with its trailing slash) overrides the environment's API; GraphQL follows it
  private val baseUrlOverride = sharedPrefs.getString(BASE_URL_KEY, null)

  /**
   * Any string that is not "dev" or a fed name falls through to prod. For example, "feddev"
   * selects fedProd.
   */
  fun <T> selectDevOrProd(dev: T, prod: T, fedProd: T): T {
    return when (environment) {
      "dev" -> dev
      "fedprod", "feddev" -> fedProd
      else -> prod
    }
  }

  /**
   * Initializers run top to bottom, so these selections depend on environment having been read
   * above them.
   */
  val region = selectDevOrProd(
    dev = Regions.US_EAST_1,
    prod = Regions.US_EAST_2,
    fedProd = Regions.GovCloud
  )
  val poolId = selectDevOrProd(
    dev = "YOUR_DEV_USER_POOL_ID",
    prod = "YOUR_PROD_USER_POOL_ID",
    fedProd = "YOUR_FED_PROD_USER_POOL_ID"
  )
  val clientId = selectDevOrProd(
    dev = "YOUR_DEV_CLIENT_ID",
    prod = "YOUR_PROD_CLIENT_ID",
    fedProd = "YOUR_FED_PROD_CLIENT_ID"
  )
  val clientSecret = selectDevOrProd(
    dev = "YOUR_DEV_CLIENT_SECRET",
    prod = "YOUR_PROD_CLIENT_SECRET",
    fedProd = "YOUR_FED_PROD_CLIENT_SECRET"
  )
  val apiBaseUrl = baseUrlOverride ?: selectDevOrProd(
    dev = "https://api.dev.health-platform.example/v1/",
    prod = "https://api.us.health-platform.example/v1/",
    fedProd = "https://api.us.fed.health-platform.example/v1/"
  )
  /**
   * A stored base ending in "/v2/" yields a GraphQL URL ending in "/v2/graphql", so the override
   * must keep its trailing slash.
   */
  val apiGraphQLUrl = baseUrlOverride?.let { it + "graphql" } ?: selectDevOrProd(
    dev = "https://api.dev.health-platform.example/v1/graphql",
    prod = "https://api.us.health-platform.example/v1/graphql",
    fedProd = "https://api.us.fed.health-platform.example/v1/graphql"
  )

  fun toggleEnvironment() {
    // "prod" goes to "dev", both fed names go to "fedprod", and anything else, "dev" included,
    // goes to "prod".
    val newEnv = when (environment) {
      "prod" -> "dev"
      "feddev", "fedprod" -> "fedprod"
      else -> "prod"
    }

    // Written synchronously because the process is terminated right after
    sharedPrefs.edit(commit = true) {
      putString(ENV_KEY, newEnv)
    }

    // This ends the whole app process, so the call never returns to its caller.
    exitProcess(0)
  }
}
