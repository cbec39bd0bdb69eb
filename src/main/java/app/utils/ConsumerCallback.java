/*
 * Adapts two consumers to Guava's FutureCallback so a future's completion is routed to them: a
 * successful result goes to the first consumer, and a failure's throwable goes to the second.
 */
package app.utils;

import com.google.common.util.concurrent.FutureCallback;

import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
* Wrapper to help convert job completion consumer to future completion callback.
*/
class ConsumerCallback<T> implements FutureCallback<T> {

  final Consumer<T> onSuccessHandler;
  final Consumer<Throwable> onFailureHandler;

  ConsumerCallback(Consumer<T> onSuccess, Consumer<Throwable> handler) {
      this.onSuccessHandler = onSuccess;
      this.onFailureHandler = handler;
  }

  @Override
  public void onSuccess( @Nullable T result ){
      // The result may be null and is handed to the consumer as is.
      this.onSuccessHandler.accept( result );
  }

  @Override
  public void onFailure( Throwable t ){
    this.onFailureHandler.accept( t );
  }
}
