package app.repository

/** The reviews list's name for the product details' repository, which reads and writes reviews. */
typealias ReviewsRepository = ProductDetailsRepository
