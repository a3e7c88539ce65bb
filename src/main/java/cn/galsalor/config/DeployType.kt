/*
 * The server environment the client targets: development or production.
 */
package cn.galsalor.config

/**
 * Server environment that the client is deployed against (MedusaConfig.deployType).
 */
enum class DeployType {
    DEVELOPMENT,
    PRODUCTION
}
