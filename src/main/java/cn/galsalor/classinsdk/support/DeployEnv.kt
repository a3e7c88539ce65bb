/*
 * Names the server environment of a classroom launch; the enum holds only these two values, with
 * no fields or behavior.
 */
package cn.galsalor.classinsdk.support

/**
 * Server environment a start asks for (LaunchParam's deploy_env: 0 is DEVELOPMENT, any other
 * value PRODUCTION). ClassInSdkManager.init reads the hosts of the chosen one from the app's
 * settings (res/values/settings.xml) and hands it on as MedusaConfig.deployType.
 */
enum class DeployEnv {
    DEVELOPMENT,
    PRODUCTION
}
