// Stand-in for the RxBus library (com.eightbitlab.rxbus), which no package registry serves: an
// event bus on RxJava 1 with just the members that this app calls.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

object Bus {

    @PublishedApi
    internal val events: PublishSubject<Any> = PublishSubject.create()

    private val subscriptions = HashMap<Any, CompositeSubscription>()

    /** Delivers the event to every observer of its type. */
    fun send(event: Any) = events.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = events.ofType(T::class.java)

    /** Ends every subscription registered for the subscriber. */
    fun unregister(subscriber: Any) {
        subscriptions.remove(subscriber)?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        subscriptions.getOrPut(subscriber) { CompositeSubscription() }.add(subscription)
    }
}

fun Subscription.registerInBus(subscriber: Any) = Bus.register(subscriber, this)
