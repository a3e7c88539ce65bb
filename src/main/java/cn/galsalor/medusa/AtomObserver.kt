package cn.galsalor.medusa

/**
 * Anything that can be added to Medusa's observer registry. The registry checks each observer for
 * ReceivedObserver or StateObserver before calling it.
 */
interface AtomObserver
