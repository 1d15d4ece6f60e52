package app.quamemex.keyboard.product.ui
